/*
 * Plain holder for the views of one media cell, each stored once in a final field. It does no
 * lookup, cast or null check, so a null argument stays null in its field.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import compass.flashlight.speedometer.tools.peldetec.projects.ui.SquareFrameLayout;

/** Views of one project media cell; MediaAdapter looks each one up and hands them over. */
public final class MediaCellBinding {
    public final ImageView btnDelete;
    public final ImageView btnEdit;
    public final TextView groupBadge;
    public final SquareFrameLayout root;
    public final TextView seq;
    public final ImageView thumb;
    public final ImageView thumbPlaceholder;
    public final TextView time;
    public final TextView videoBadge;

    /**
     * Several parameters share a type, such as the ImageView and TextView ones, so arguments
     * passed in the wrong order still compile and only show up as the wrong views at run time.
     */
    public MediaCellBinding(ImageView btnDelete, ImageView btnEdit, TextView groupBadge, SquareFrameLayout root, TextView seq,
                            ImageView thumb, ImageView thumbPlaceholder, TextView time, TextView videoBadge) {
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.groupBadge = groupBadge;
        this.root = root;
        this.seq = seq;
        this.thumb = thumb;
        this.thumbPlaceholder = thumbPlaceholder;
        this.time = time;
        this.videoBadge = videoBadge;
    }
}

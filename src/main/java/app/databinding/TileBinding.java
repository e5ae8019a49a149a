package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import compass.flashlight.speedometer.R;

import androidx.viewbinding.ViewBindings;

/**
 * Plain view holder for one tile layout. The root must be a LinearLayout holding all five child
 * ids looked up in bind.
 */
public final class TileBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView tileArrow;

    @NonNull
    public final ImageView tileIcon;

    @NonNull
    public final TextView tileLabel;

    @NonNull
    public final TextView tileSub;

    @NonNull
    public final TextView tileValue;

    public TileBinding(@NonNull LinearLayout rootView, @NonNull ImageView tileArrow,
            @NonNull ImageView tileIcon, @NonNull TextView tileLabel, @NonNull TextView tileSub,
            @NonNull TextView tileValue) {
        this.rootView = rootView;
        this.tileArrow = tileArrow;
        this.tileIcon = tileIcon;
        this.tileLabel = tileLabel;
        this.tileSub = tileSub;
        this.tileValue = tileValue;
    }

    /** Throws when any child id is absent, naming the first missing view. */
    public static TileBinding bind(@NonNull View view) {
        int id;
        // The labelled block lets each lookup jump to one shared error path. Because id is updated
        // before each lookup, the report names the first missing view. For example, if only
        // tile_sub is absent, the reported name is that id's resource name.
        missingId: {
            id = R.id.tile_arrow;
            ImageView tileArrow = (ImageView) ViewBindings.findChildViewById(view, id);
            if (tileArrow == null) {
                break missingId;
            }

            id = R.id.tile_icon;
            ImageView tileIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (tileIcon == null) {
                break missingId;
            }

            id = R.id.tile_label;
            TextView tileLabel = (TextView) ViewBindings.findChildViewById(view, id);
            if (tileLabel == null) {
                break missingId;
            }

            id = R.id.tile_sub;
            TextView tileSub = (TextView) ViewBindings.findChildViewById(view, id);
            if (tileSub == null) {
                break missingId;
            }

            id = R.id.tile_value;
            TextView tileValue = (TextView) ViewBindings.findChildViewById(view, id);
            if (tileValue == null) {
                break missingId;
            }

            // The root is cast directly. A root that is not a LinearLayout throws
            // ClassCastException here instead of taking the null path.
            return new TileBinding((LinearLayout) view, tileArrow, tileIcon, tileLabel, tileSub,
                    tileValue);
        }
        // Runs only after a break, so id holds the id that failed.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Looks up and keeps the views of one template card so TemplateAdapter can bind them without
 * repeated searches. Each view is found once in the constructor, null-checked, and cast to the
 * type the adapter uses.
 */
package app.picker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import compass.flashlight.speedometer.tools.peldetec.stamp.PreviewStampRenderer;

import np.NPFog;

public final class TemplateViewHolder extends RecyclerView.ViewHolder {
    public final TextView bestFor;
    public final TextView checkedMark;
    public final TextView description;
    /**
     * Holds the field chips; the adapter clears and refills it on each bind.
     */
    public final FlexboxLayout fieldsContainer;
    public final TextView otherMark;
    public final PreviewStampRenderer preview;
    public final TextView selectedTag;
    /**
     * Shown only on the selected card, alongside selectedTag.
     */
    public final View selected;
    /**
     * Kept as a plain View because only its visibility and click listener are set.
     */
    public final View selectButton;
    public final TextView tagline;
    public final TextView title;

    public TemplateViewHolder(View view) {
        super(view);
        // Every lookup uses an id produced by NPFog.d and checks the result with getClass. A
        // layout missing any of these views therefore throws NullPointerException while the holder
        // is built, not later during binding.
        View findViewById =
                view.findViewById(NPFog.d(2139096224));
        findViewById.getClass();
        // The cast throws ClassCastException if the layout's view at this id is not a
        // PreviewStampRenderer; the TextView casts below fail the same way.
        this.preview = (PreviewStampRenderer)
                findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139096593));
        findViewById.getClass();
        this.title = (TextView) findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139096602));
        findViewById.getClass();
        this.tagline = (TextView) findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139096598));
        findViewById.getClass();
        this.description = (TextView) findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139096791));
        findViewById.getClass();
        this.bestFor = (TextView) findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139095728));
        findViewById.getClass();
        this.fieldsContainer =
                (FlexboxLayout) findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139095175));
        findViewById.getClass();
        this.selectButton = findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139095304));
        findViewById.getClass();
        this.checkedMark = (TextView) findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139095307));
        findViewById.getClass();
        this.otherMark = (TextView) findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139095305));
        findViewById.getClass();
        this.selectedTag = (TextView) findViewById;
        findViewById =
                view.findViewById(NPFog.d(2139097070));
        findViewById.getClass();
        this.selected = findViewById;
    }
}

/*
 * Gives a world clock row's views to code as public final fields, so an adapter can set each one
 * directly. inflate inflates item_world_clock, looks up each child by id, casts the root to
 * CardView and passes all of them to WorldClockItemBinding's constructor. The binding declares no
 * variables and no observed fields, so invalidateAll does nothing and onFieldChange and
 * setVariable report false.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.customview.DayBandView;
import compass.flashlight.speedometer.customview.TimeView;

/** Fields of one world clock row (layout item_world_clock), one per bound view id. */
public abstract class TimezoneCustomBinding extends ViewDataBinding {
    public final DayBandView band;
    public final CardView card;
    public final ImageView ivOverlapCheck;
    public final TextView timeviewCountry;
    public final TextView timeviewDate;
    public final TextView timeviewTime;
    public final TimeView timeviewWorld;
    public final TextView tvDayNightIcon;
    public final TextView tvDiffBadge;
    public final TextView tvOverlapLabel;
    public final TextView tvRegion;

    protected TimezoneCustomBinding(View root, DayBandView band, CardView card,
            ImageView ivOverlapCheck, TextView timeviewCountry, TextView timeviewDate,
            TextView timeviewTime, TimeView timeviewWorld, TextView tvDayNightIcon,
            TextView tvDiffBadge, TextView tvOverlapLabel, TextView tvRegion) {
        // No binding component and zero local observable fields are passed, which is why
        // onFieldChange never has a field to report.
        super(null, root, 0);
        this.band = band;
        this.card = card;
        this.ivOverlapCheck = ivOverlapCheck;
        this.timeviewCountry = timeviewCountry;
        this.timeviewDate = timeviewDate;
        this.timeviewTime = timeviewTime;
        this.timeviewWorld = timeviewWorld;
        this.tvDayNightIcon = tvDayNightIcon;
        this.tvDiffBadge = tvDiffBadge;
        this.tvOverlapLabel = tvOverlapLabel;
        this.tvRegion = tvRegion;
    }

    /** Inflates item_world_clock; the root is the card. */
    public static WorldClockItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_world_clock, parent, attachToParent);
        // The root itself is cast to CardView, so a layout whose root is another view type throws
        // ClassCastException here. An id missing from the layout comes back as a null field rather
        // than an error.
        return new WorldClockItemBinding(root, root.findViewById(R.id.band), (CardView) root,
                root.findViewById(R.id.iv_overlap_check), root.findViewById(R.id.timeview_Country),
                root.findViewById(R.id.timeview_date), root.findViewById(R.id.timeview_time),
                root.findViewById(R.id.timeview_world), root.findViewById(R.id.tv_day_night_icon),
                root.findViewById(R.id.tv_diff_badge), root.findViewById(R.id.tv_overlap_label),
                root.findViewById(R.id.tv_region));
    }

    // The row binds no variables: the adapter sets the views itself.
    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returning false tells callers that no variable id is accepted, whatever value is passed.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}

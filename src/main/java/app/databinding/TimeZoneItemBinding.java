/*
 * Binds one time-zone list item. The constructor passes the root and its eleven child views
 * straight to TimeZoneItemBindingBase, and a lock-guarded dirty word records pending work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.customview.DayBandView;
import compass.flashlight.speedometer.customview.TimeView;

public final class TimeZoneItemBinding extends TimeZoneItemBindingBase {
    // view ids mapped to their index in the bindings array
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at 0 by Java default, so b() reports nothing pending until something sets a bit.
     */
    public long mDirtyFlags;

    static {
        // Slots in this table begin at 3, and lower indices are not listed here.
        sViewsWithIds.put(R.id.tv_day_night_icon, 3);
        sViewsWithIds.put(R.id.timeview_Country, 4);
        sViewsWithIds.put(R.id.tv_region, 5);
        sViewsWithIds.put(R.id.tv_diff_badge, 6);
        sViewsWithIds.put(R.id.timeview_world, 7);
        sViewsWithIds.put(R.id.timeview_time, 8);
        sViewsWithIds.put(R.id.timeview_date, 9);
        sViewsWithIds.put(R.id.iv_overlap_check, 10);
        sViewsWithIds.put(R.id.tv_overlap_label, 11);
        sViewsWithIds.put(R.id.band, 12);
    }

    /**
     * Clears the dirty word under the same lock that b() reads it under.
     */
    @Override
    public final void a() {
        synchronized (this) {
            mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public final boolean b() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Arguments reach the base in the same order they are received, so callers must keep that
     * order.
     */
    public TimeZoneItemBinding(View root, DayBandView band, CardView card, ImageView ivOverlapCheck,
            TextView timeviewCountry, TextView timeviewDate, TextView timeviewTime, TimeView timeviewWorld,
            TextView tvDayNightIcon, TextView tvDiffBadge, TextView tvOverlapLabel, TextView tvRegion) {
        super(root, band, card, ivOverlapCheck, timeviewCountry, timeviewDate, timeviewTime, timeviewWorld,
                tvDayNightIcon, tvDiffBadge, tvOverlapLabel, tvRegion);
    }
}

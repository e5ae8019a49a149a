/*
 * Binds a world clock list item. A static table assigns slots 3 to 12 to the item's view ids, the
 * constructor forwards views it is handed straight to TimezoneCustomBinding, and a dirty flag
 * records whether a binding pass is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import compass.flashlight.speedometer.customview.DayBandView;
import compass.flashlight.speedometer.customview.TimeView;

public final class WorldClockItemBinding extends TimezoneCustomBinding  {

    /**
     * Only slots 3 to 12 have an id entry, one id per slot; slots 0 to 2 get no entry in this
     * table.
     */
    public static final SparseIntArray viewIdToIndex;
    static {
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tv_day_night_icon, 3);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.timeview_Country, 4);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tv_region, 5);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tv_diff_badge, 6);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.timeview_world, 7);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.timeview_time, 8);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.timeview_date, 9);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.iv_overlap_check, 10);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tv_overlap_label, 11);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.band, 12);
    }

    /**
     * Starts at the default 0 and the constructor never sets it, so a new item reports no pending
     * bindings.
     */
    public long dirtyFlags;

    public WorldClockItemBinding(@NonNull View root, DayBandView band, CardView card,
            ImageView overlapCheckIcon, TextView countryText, TextView dateText,
            TextView timeText, TimeView worldTimeView, TextView dayNightIconText,
            TextView diffBadgeText, TextView overlapLabelText, TextView regionText) {
        super(root, band, card, overlapCheckIcon, countryText, dateText, timeText, worldTimeView,
            dayNightIconText, diffBadgeText, overlapLabelText, regionText);
    }

    /**
     * Reads the flag under the object's monitor, the same lock executeBindings uses to clear it.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only clears the flag and writes no view.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }


}

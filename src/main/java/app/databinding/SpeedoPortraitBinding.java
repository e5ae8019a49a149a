/*
 * Wraps the inflated portrait speedometer screen the same way as the landscape binding: a static
 * id-to-slot table, a 70-slot array filled from the root by mapBindings, and a private constructor
 * that casts slots into SpeedoBindingBase's parameter order. Four of those parameters receive
 * null, so code reached through the base must allow for those views being absent while this layout
 * is shown. The dirty-flag cycle is the same: construction and invalidateAll set the flag and
 * request a rebind, and executeBindings clears it, all under the binding's own monitor.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.customview.SpeedoDialView;

/**
 * Exposes no view fields itself; all found views go to SpeedoBindingBase.
 */
public final class SpeedoPortraitBinding extends SpeedoBindingBase {

    /**
     * Slot numbers here belong to this layout only and differ from the landscape table for the
     * same id, e.g. tv_speed_value is 6 here and 12 there, so the tables cannot be shared; slots
     * run 1 to 69 without gaps and slot 0 is the root.
     */
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();

    /**
     * Nonzero means a rebind is pending; the initial -1 keeps the binding dirty until the
     * constructor sets the single bit 0x1.
     */
    public long dirtyFlags = -1L;

    static {
        // Slot order is unrelated to argument order: bottomAdContainer sits at 67 near the end of
        // this table, yet bindings[67] is still the first view passed to the base constructor.
        viewIdToIndex.put(R.id.topAdContainer, 1);
        viewIdToIndex.put(R.id.topAdView, 2);
        viewIdToIndex.put(R.id.main_content, 3);
        viewIdToIndex.put(R.id.pointerSpeedometer, 4);
        viewIdToIndex.put(R.id.speed_readout, 5);
        viewIdToIndex.put(R.id.tv_speed_value, 6);
        viewIdToIndex.put(R.id.tv_speed_unit, 7);
        viewIdToIndex.put(R.id.digital_speedo_container, 8);
        viewIdToIndex.put(R.id.digital_speedo_overlay, 9);
        viewIdToIndex.put(R.id.tv_speed_limit_badge, 10);
        viewIdToIndex.put(R.id.gps_warning, 11);
        viewIdToIndex.put(R.id.iv_gps_warning, 12);
        viewIdToIndex.put(R.id.tv_gps_warning, 13);
        viewIdToIndex.put(R.id.duration_chip, 14);
        viewIdToIndex.put(R.id.iv_duration_icon, 15);
        viewIdToIndex.put(R.id.tv_duration_value, 16);
        viewIdToIndex.put(R.id.gps_dot_inline, 17);
        viewIdToIndex.put(R.id.tv_gps_inline, 18);
        viewIdToIndex.put(R.id.tv_gps_detail, 19);
        viewIdToIndex.put(R.id.mode_section, 20);
        viewIdToIndex.put(R.id.mode_strip_scroll, 21);
        viewIdToIndex.put(R.id.mode_strip, 22);
        viewIdToIndex.put(R.id.unit_strip_scroll, 23);
        viewIdToIndex.put(R.id.unit_strip, 24);
        viewIdToIndex.put(R.id.stats_section, 25);
        viewIdToIndex.put(R.id.tv_avg_speed_val, 26);
        viewIdToIndex.put(R.id.tv_avg_speed_unit, 27);
        viewIdToIndex.put(R.id.tv_distance_val, 28);
        viewIdToIndex.put(R.id.tv_distance_unit, 29);
        viewIdToIndex.put(R.id.tv_max_speed_val, 30);
        viewIdToIndex.put(R.id.tv_max_speed_unit, 31);
        viewIdToIndex.put(R.id.tvTime, 32);
        viewIdToIndex.put(R.id.tv_altitude, 33);
        viewIdToIndex.put(R.id.tv_elev_gain_short, 34);
        viewIdToIndex.put(R.id.tv_fuel_cost, 35);
        viewIdToIndex.put(R.id.tv_fuel_price_short, 36);
        viewIdToIndex.put(R.id.btn_speed_limit, 37);
        viewIdToIndex.put(R.id.iv_limit_icon, 38);
        viewIdToIndex.put(R.id.tv_limit_btn_label, 39);
        viewIdToIndex.put(R.id.btn_hud, 40);
        viewIdToIndex.put(R.id.iv_hud_icon, 41);
        viewIdToIndex.put(R.id.tv_hud_label, 42);
        viewIdToIndex.put(R.id.btn_voice, 43);
        viewIdToIndex.put(R.id.iv_voice_icon, 44);
        viewIdToIndex.put(R.id.tv_voice_label, 45);
        viewIdToIndex.put(R.id.btn_night_mode, 46);
        viewIdToIndex.put(R.id.iv_night_icon, 47);
        viewIdToIndex.put(R.id.tv_night_label, 48);
        viewIdToIndex.put(R.id.btn_digital_speedo, 49);
        viewIdToIndex.put(R.id.iv_digital_icon, 50);
        viewIdToIndex.put(R.id.tv_digital_label, 51);
        viewIdToIndex.put(R.id.btn_fuel_setup, 52);
        viewIdToIndex.put(R.id.iv_fuel_icon, 53);
        viewIdToIndex.put(R.id.tv_fuel_label, 54);
        viewIdToIndex.put(R.id.rowAutoTripDetection, 55);
        viewIdToIndex.put(R.id.tvAutoTripProBadge, 56);
        viewIdToIndex.put(R.id.swAutoTripDetection, 57);
        viewIdToIndex.put(R.id.fixed_action_bar, 58);
        viewIdToIndex.put(R.id.btn_trip_history, 59);
        viewIdToIndex.put(R.id.iv_trips_icon, 60);
        viewIdToIndex.put(R.id.tv_trip_count, 61);
        viewIdToIndex.put(R.id.ivSpeedReset, 62);
        viewIdToIndex.put(R.id.btn_speed_save, 63);
        viewIdToIndex.put(R.id.ivSpeedStart, 64);
        viewIdToIndex.put(R.id.iv_play_pause_icon, 65);
        viewIdToIndex.put(R.id.tv_play_pause_label, 66);
        viewIdToIndex.put(R.id.bottomAdContainer, 67);
        viewIdToIndex.put(R.id.bottomAdView, 68);
        viewIdToIndex.put(R.id.speedLimitOverlay, 69);
    }

    /**
     * The size 70 is the highest slot, 69 for speedLimitOverlay, plus one for slot 0; ids not
     * found in the inflated tree leave their slots null.
     */
    public SpeedoPortraitBinding(View root) {
        this(root, mapBindings(null, root, 70, null, viewIdToIndex));
    }

    /**
     * The four null arguments fill the positions that the landscape binding gives to
     * gps_status_pill, left_panel, right_panel and vertical_divider, i.e. the 15th, 23rd, 27th and
     * last view arguments; every other position must keep the base constructor's order, since
     * same-typed slots can be swapped without a compile error.
     */
    private SpeedoPortraitBinding(View root, Object[] bindings) {
        // Views that only exist in the landscape layout are passed as null.
        super(root,
            (FrameLayout) bindings[67],
            (LinearLayout) bindings[49],
            (LinearLayout) bindings[52],
            (LinearLayout) bindings[40],
            (LinearLayout) bindings[46],
            (LinearLayout) bindings[37],
            (LinearLayout) bindings[63],
            (LinearLayout) bindings[59],
            (LinearLayout) bindings[43],
            (FrameLayout) bindings[8],
            (TextView) bindings[9],
            (LinearLayout) bindings[14],
            (LinearLayout) bindings[58],
            (View) bindings[17],
            null,
            (LinearLayout) bindings[11],
            (ImageView) bindings[50],
            (ImageView) bindings[15],
            (ImageView) bindings[47],
            (ImageView) bindings[65],
            (LinearLayout) bindings[62],
            (LinearLayout) bindings[64],
            null,
            (LinearLayout) bindings[20],
            (LinearLayout) bindings[22],
            (SpeedoDialView) bindings[4],
            null,
            (LinearLayout) bindings[55],
            (View) bindings[69],
            (LinearLayout) bindings[5],
            (LinearLayout) bindings[25],
            (SwitchCompat) bindings[57],
            (FrameLayout) bindings[1],
            (AdView) bindings[2],
            (TextView) bindings[33],
            (TextView) bindings[56],
            (TextView) bindings[27],
            (TextView) bindings[26],
            (TextView) bindings[51],
            (TextView) bindings[29],
            (TextView) bindings[28],
            (TextView) bindings[16],
            (TextView) bindings[34],
            (TextView) bindings[35],
            (TextView) bindings[36],
            (TextView) bindings[19],
            (TextView) bindings[18],
            (TextView) bindings[13],
            (TextView) bindings[42],
            (TextView) bindings[39],
            (TextView) bindings[31],
            (TextView) bindings[30],
            (TextView) bindings[48],
            (TextView) bindings[66],
            (TextView) bindings[10],
            (TextView) bindings[7],
            (TextView) bindings[6],
            (Chronometer) bindings[32],
            (TextView) bindings[61],
            (TextView) bindings[45],
            (LinearLayout) bindings[24],
            null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding on the root under R.id.dataBinding so a lookup from the root view
        // returns this instance.
        root.setTag(R.id.dataBinding, this);
        // Guarded so the set cannot interleave with executeBindings clearing the flag on another
        // thread.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * With nothing bound, a pass only resets the flag and touches no view.
     */
    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    /**
     * True from construction or invalidateAll until executeBindings runs; there are no child
     * bindings to consult.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-marks the binding dirty and schedules a pass that, with no bound expressions, only clears
     * the flag again.
     */
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Nothing is observed, so every field change is ignored and reported as needing no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No variables are accepted; false for every id signals that nothing was set.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}

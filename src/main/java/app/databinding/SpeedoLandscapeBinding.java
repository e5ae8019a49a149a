/*
 * Wraps the inflated landscape speedometer screen: a static table gives each known view id a fixed
 * slot, the public constructor fills a 74-slot array from the root's view tree through
 * mapBindings, and the private constructor casts each slot and hands the views to
 * SpeedoBindingBase in that constructor's parameter order. It binds no variables, so its binding
 * cycle only tracks a dirty flag. Construction and invalidateAll set the flag to 1 and call
 * requestRebind, and executeBindings clears it to 0. Every read and write of that flag happens
 * while holding the binding's own monitor.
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
 * Holds no view fields of its own; every view it finds is passed up to SpeedoBindingBase.
 */
public final class SpeedoLandscapeBinding extends SpeedoBindingBase {

    /**
     * Maps a layout view id to its slot in the array built by mapBindings; slots run 1 to 73 with
     * no gaps or repeats and slot 0 is left for the root, so adding a view needs a new unused slot
     * and a larger array size in the public constructor.
     */
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();

    /**
     * Nonzero means a rebind is pending; starting at -1 makes the binding read as dirty even
     * before the constructor body runs, after which it is narrowed to the single bit 0x1.
     */
    public long dirtyFlags = -1L;

    static {
        // These slot numbers are what the private constructor indexes; e.g. bottomAdContainer gets
        // 3, so bindings[3] becomes the first view argument after the root.
        viewIdToIndex.put(R.id.topAdContainer, 1);
        viewIdToIndex.put(R.id.topAdView, 2);
        viewIdToIndex.put(R.id.bottomAdContainer, 3);
        viewIdToIndex.put(R.id.bottomAdView, 4);
        viewIdToIndex.put(R.id.left_panel, 5);
        viewIdToIndex.put(R.id.tv_speed_limit_badge, 6);
        viewIdToIndex.put(R.id.pointerSpeedometer, 7);
        viewIdToIndex.put(R.id.digital_speedo_container, 8);
        viewIdToIndex.put(R.id.digital_speedo_overlay, 9);
        viewIdToIndex.put(R.id.gps_status_pill, 10);
        viewIdToIndex.put(R.id.speed_readout, 11);
        viewIdToIndex.put(R.id.tv_speed_value, 12);
        viewIdToIndex.put(R.id.tv_speed_unit, 13);
        viewIdToIndex.put(R.id.duration_chip, 14);
        viewIdToIndex.put(R.id.tv_duration_value, 15);
        viewIdToIndex.put(R.id.iv_duration_icon, 16);
        viewIdToIndex.put(R.id.mode_section, 17);
        viewIdToIndex.put(R.id.stats_section, 18);
        viewIdToIndex.put(R.id.btn_night_mode, 19);
        viewIdToIndex.put(R.id.iv_night_icon, 20);
        viewIdToIndex.put(R.id.tv_night_label, 21);
        viewIdToIndex.put(R.id.btn_digital_speedo, 22);
        viewIdToIndex.put(R.id.iv_digital_icon, 23);
        viewIdToIndex.put(R.id.tv_digital_label, 24);
        viewIdToIndex.put(R.id.btn_fuel_setup, 25);
        viewIdToIndex.put(R.id.iv_fuel_icon, 26);
        viewIdToIndex.put(R.id.tv_fuel_label, 27);
        viewIdToIndex.put(R.id.rowAutoTripDetection, 28);
        viewIdToIndex.put(R.id.tvAutoTripProBadge, 29);
        viewIdToIndex.put(R.id.swAutoTripDetection, 30);
        viewIdToIndex.put(R.id.tv_trip_count, 31);
        viewIdToIndex.put(R.id.btn_speed_save, 32);
        viewIdToIndex.put(R.id.gps_warning, 33);
        viewIdToIndex.put(R.id.iv_gps_warning, 34);
        viewIdToIndex.put(R.id.tv_gps_warning, 35);
        viewIdToIndex.put(R.id.unit_strip_scroll, 36);
        viewIdToIndex.put(R.id.unit_strip, 37);
        viewIdToIndex.put(R.id.mode_strip_scroll, 38);
        viewIdToIndex.put(R.id.mode_strip, 39);
        viewIdToIndex.put(R.id.gps_dot_inline, 40);
        viewIdToIndex.put(R.id.tv_gps_inline, 41);
        viewIdToIndex.put(R.id.tv_gps_detail, 42);
        viewIdToIndex.put(R.id.vertical_divider, 43);
        viewIdToIndex.put(R.id.right_panel, 44);
        viewIdToIndex.put(R.id.right_content, 45);
        viewIdToIndex.put(R.id.tv_avg_speed_val, 46);
        viewIdToIndex.put(R.id.tv_avg_speed_unit, 47);
        viewIdToIndex.put(R.id.tv_distance_val, 48);
        viewIdToIndex.put(R.id.tv_distance_unit, 49);
        viewIdToIndex.put(R.id.tv_max_speed_val, 50);
        viewIdToIndex.put(R.id.tv_max_speed_unit, 51);
        viewIdToIndex.put(R.id.tvTime, 52);
        viewIdToIndex.put(R.id.tv_altitude, 53);
        viewIdToIndex.put(R.id.tv_elev_gain_short, 54);
        viewIdToIndex.put(R.id.tv_fuel_cost, 55);
        viewIdToIndex.put(R.id.tv_fuel_price_short, 56);
        viewIdToIndex.put(R.id.btn_speed_limit, 57);
        viewIdToIndex.put(R.id.iv_limit_icon, 58);
        viewIdToIndex.put(R.id.tv_limit_btn_label, 59);
        viewIdToIndex.put(R.id.btn_hud, 60);
        viewIdToIndex.put(R.id.iv_hud_icon, 61);
        viewIdToIndex.put(R.id.tv_hud_label, 62);
        viewIdToIndex.put(R.id.btn_voice, 63);
        viewIdToIndex.put(R.id.iv_voice_icon, 64);
        viewIdToIndex.put(R.id.tv_voice_label, 65);
        viewIdToIndex.put(R.id.fixed_action_bar, 66);
        viewIdToIndex.put(R.id.btn_trip_history, 67);
        viewIdToIndex.put(R.id.iv_trips_icon, 68);
        viewIdToIndex.put(R.id.ivSpeedReset, 69);
        viewIdToIndex.put(R.id.ivSpeedStart, 70);
        viewIdToIndex.put(R.id.iv_play_pause_icon, 71);
        viewIdToIndex.put(R.id.tv_play_pause_label, 72);
        viewIdToIndex.put(R.id.speedLimitOverlay, 73);
    }

    /**
     * The size 74 is the highest slot, 73 for speedLimitOverlay, plus one for slot 0; a view whose
     * id is not found in the inflated tree leaves its slot null, and the cast below passes that
     * null on unchanged.
     */
    public SpeedoLandscapeBinding(View root) {
        this(root, mapBindings(null, root, 74, null, viewIdToIndex));
    }

    /**
     * Argument order must match SpeedoBindingBase's constructor exactly; most arguments are
     * TextView or LinearLayout, so swapping two slots still compiles but wires the wrong view,
     * e.g. tv_speed_value is slot 12 and belongs just before the Chronometer from slot 52.
     */
    private SpeedoLandscapeBinding(View root, Object[] bindings) {
        super(root,
            (FrameLayout) bindings[3],
            (LinearLayout) bindings[22],
            (LinearLayout) bindings[25],
            (LinearLayout) bindings[60],
            (LinearLayout) bindings[19],
            (LinearLayout) bindings[57],
            (LinearLayout) bindings[32],
            (LinearLayout) bindings[67],
            (LinearLayout) bindings[63],
            (FrameLayout) bindings[8],
            (TextView) bindings[9],
            (LinearLayout) bindings[14],
            (LinearLayout) bindings[66],
            (View) bindings[40],
            (View) bindings[10],
            (LinearLayout) bindings[33],
            (ImageView) bindings[23],
            (ImageView) bindings[16],
            (ImageView) bindings[20],
            (ImageView) bindings[71],
            (LinearLayout) bindings[69],
            (LinearLayout) bindings[70],
            (ConstraintLayout) bindings[5],
            (LinearLayout) bindings[17],
            (LinearLayout) bindings[39],
            (SpeedoDialView) bindings[7],
            (ConstraintLayout) bindings[44],
            (LinearLayout) bindings[28],
            (View) bindings[73],
            (LinearLayout) bindings[11],
            (LinearLayout) bindings[18],
            (SwitchCompat) bindings[30],
            (FrameLayout) bindings[1],
            (AdView) bindings[2],
            (TextView) bindings[53],
            (TextView) bindings[29],
            (TextView) bindings[47],
            (TextView) bindings[46],
            (TextView) bindings[24],
            (TextView) bindings[49],
            (TextView) bindings[48],
            (TextView) bindings[15],
            (TextView) bindings[54],
            (TextView) bindings[55],
            (TextView) bindings[56],
            (TextView) bindings[42],
            (TextView) bindings[41],
            (TextView) bindings[35],
            (TextView) bindings[62],
            (TextView) bindings[59],
            (TextView) bindings[51],
            (TextView) bindings[50],
            (TextView) bindings[21],
            (TextView) bindings[72],
            (TextView) bindings[6],
            (TextView) bindings[13],
            (TextView) bindings[12],
            (Chronometer) bindings[52],
            (TextView) bindings[31],
            (TextView) bindings[65],
            (LinearLayout) bindings[37],
            (View) bindings[43]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Tagging the root with this binding under R.id.dataBinding lets code that holds only the
        // root view look up this same binding rather than build a second one.
        root.setTag(R.id.dataBinding, this);
        // Set under the monitor so a concurrent executeBindings cannot clear the flag midway;
        // requestRebind then schedules the pass that clears it.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * No expressions are bound, so a pass only resets the dirty flag and leaves every view exactly
     * as inflated.
     */
    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    /**
     * Returns true from construction or invalidateAll until the next executeBindings; no child
     * bindings are checked because none exist here.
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
     * Marks the binding dirty again and asks for a new pass; since no expressions are bound, that
     * pass changes no view and only resets the flag.
     */
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * No observable fields are registered, so any change callback is ignored and reported as
     * needing no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * This binding accepts no variables; returning false for every id tells the caller the
     * variable was not set.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}

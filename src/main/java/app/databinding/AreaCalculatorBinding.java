/*
 * Binds the area calculator screen. The static table gives each view id a slot, and mapBindings
 * fills a 63-entry array by those slots. The private constructor then hands chosen entries to the
 * base class as typed fields. The layout declares no variables or observed fields, so the binding
 * cycle only sets and clears dirtyFlags, which hasPendingBindings reads under the same lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.MapView;

import compass.flashlight.speedometer.R;

public final class AreaCalculatorBinding extends AreaCalculatorBindingBase {
    /**
     * Slot 0 is the root and has no entry here. Ids use slots 1 to 62, matching the array size 63
     * passed to mapBindings, so a new view needs a new slot and a larger size.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();
    /**
     * Zero means nothing is pending. Any other value, including the -1 the constructor writes
     * first, makes hasPendingBindings return true.
     */
    public long dirtyFlags;

    // View id to its slot in the mapped views array
    static {
        viewIdIndex.put(R.id.ac_map_container, 1);
        viewIdIndex.put(R.id.area_calculator_map, 2);
        viewIdIndex.put(R.id.ac_rl_gridlines, 3);
        viewIdIndex.put(R.id.ac_crosshair, 4);
        viewIdIndex.put(R.id.ac_walk_mode_card, 5);
        viewIdIndex.put(R.id.ac_seg_manual, 6);
        viewIdIndex.put(R.id.ac_seg_manual_icon, 7);
        viewIdIndex.put(R.id.ac_seg_manual_label, 8);
        viewIdIndex.put(R.id.ac_seg_walk, 9);
        viewIdIndex.put(R.id.ac_seg_walk_icon, 10);
        viewIdIndex.put(R.id.ac_seg_walk_label, 11);
        viewIdIndex.put(R.id.ac_saved_area, 12);
        viewIdIndex.put(R.id.ac_walk_mode_switch, 13);
        viewIdIndex.put(R.id.ac_top_bar, 14);
        viewIdIndex.put(R.id.ac_walk_recording_bar, 15);
        viewIdIndex.put(R.id.ac_walk_red_dot, 16);
        viewIdIndex.put(R.id.ac_walk_recording_label, 17);
        viewIdIndex.put(R.id.ac_walk_point_count, 18);
        viewIdIndex.put(R.id.ac_elevation_container, 19);
        viewIdIndex.put(R.id.ac_rail, 20);
        viewIdIndex.put(R.id.ac_rail_layers, 21);
        viewIdIndex.put(R.id.ac_currentlocation, 22);
        viewIdIndex.put(R.id.ac_zoom_panel, 23);
        viewIdIndex.put(R.id.ac_zoomin, 24);
        viewIdIndex.put(R.id.ac_zoomout, 25);
        viewIdIndex.put(R.id.ac_ll_unitsvalues, 26);
        viewIdIndex.put(R.id.ac_actions_row, 27);
        viewIdIndex.put(R.id.ac_cell_clear, 28);
        viewIdIndex.put(R.id.ac_clear, 29);
        viewIdIndex.put(R.id.ac_cell_undo, 30);
        viewIdIndex.put(R.id.ac_undo, 31);
        viewIdIndex.put(R.id.ac_cell_points, 32);
        viewIdIndex.put(R.id.ac_stat_points, 33);
        viewIdIndex.put(R.id.ac_cell_export, 34);
        viewIdIndex.put(R.id.ac_export_kml, 35);
        viewIdIndex.put(R.id.ac_cell_share, 36);
        viewIdIndex.put(R.id.ac_share_tool, 37);
        viewIdIndex.put(R.id.ac_cell_units, 38);
        viewIdIndex.put(R.id.ac_units, 39);
        viewIdIndex.put(R.id.ac_cell_save, 40);
        viewIdIndex.put(R.id.ac_save_btn, 41);
        viewIdIndex.put(R.id.ac_save, 42);
        viewIdIndex.put(R.id.ac_share_btn, 43);
        viewIdIndex.put(R.id.ac_share, 44);
        viewIdIndex.put(R.id.ac_bottom_nav, 45);
        viewIdIndex.put(R.id.ac_slot_drag, 46);
        viewIdIndex.put(R.id.ac_drag_icon, 47);
        viewIdIndex.put(R.id.ac_drag_label, 48);
        viewIdIndex.put(R.id.ac_fab_main, 49);
        viewIdIndex.put(R.id.ac_fab_icon, 50);
        viewIdIndex.put(R.id.ac_fab_label, 51);
        viewIdIndex.put(R.id.ac_slot_area, 52);
        viewIdIndex.put(R.id.areaTextView, 53);
        viewIdIndex.put(R.id.lengthTextView, 54);
        viewIdIndex.put(R.id.ac_history_top_bar, 55);
        viewIdIndex.put(R.id.ac_history_card, 56);
        viewIdIndex.put(R.id.ac_history_name_tv, 57);
        viewIdIndex.put(R.id.ac_history_area_tv, 58);
        viewIdIndex.put(R.id.ac_history_length_tv, 59);
        viewIdIndex.put(R.id.ac_history_metrics, 60);
        viewIdIndex.put(R.id.ac_history_close_btn, 61);
        viewIdIndex.put(R.id.ac_drag_ghost, 62);
    }

    public AreaCalculatorBinding(View view) {
        // mapBindings walks the tree and places each view whose id is in viewIdIndex at its slot,
        // with the root at slot 0.
        this(view, mapBindings(null, view, 63, null, viewIdIndex));
    }

    private AreaCalculatorBinding(View view, Object[] views) {
        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // R.id.ac_bottom_nav is slot 45, so views[45] goes first as bottomNavContainer. Many
        // parameters share a type, so a swapped index still compiles but wires the wrong view.
        // Slots not listed, such as 13 or 29, are located but not kept.
        super(view, (FrameLayout) views[45], (LinearLayout) views[28], (LinearLayout) views[40], (LinearLayout) views[30], (LinearLayout) views[38], (ImageView) views[4], (ImageView) views[62], (FrameLayout) views[19], (TextView) views[58], (ImageView) views[61], (TextView) views[59], (ImageView) views[60], (TextView) views[57], (LinearLayout) views[55], (LinearLayout) views[26], (FrameLayout) views[1], (LinearLayout) views[20], (ImageView) views[21], (RelativeLayout) views[3], (LinearLayout) views[41], (LinearLayout) views[6], (ImageView) views[7], (TextView) views[8], (LinearLayout) views[9], (ImageView) views[10], (TextView) views[11], (LinearLayout) views[43], (LinearLayout) views[52], (LinearLayout) views[46], (TextView) views[33], (RelativeLayout) views[14], (ImageView) views[31], (TextView) views[39], (RelativeLayout) views[5], (View) views[16], (LinearLayout) views[23], (TextView) views[53],
        (TextView) views[54], (MapView) views[2]);
        this.dirtyFlags = -1;
        ((CoordinatorLayout) views[0]).setTag(null);
        // Storing the binding under R.id.dataBinding lets library lookups such as
        // DataBindingUtil.getBinding return this instance for the root.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // The flag is written under the instance lock, the same lock every reader here takes.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
        // Resets the flags without requesting a rebind, so hasPendingBindings turns false at once.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            long flags = this.dirtyFlags;
            if (flags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound in this layout, so a pass only marks the binding clean.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable id is accepted, and false tells the caller the value was not stored.
        return false;
    }
}

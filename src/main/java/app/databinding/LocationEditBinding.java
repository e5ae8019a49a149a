/*
 * Binds the location edit screen directly on ViewDataBinding. mapBindings fills a 20-slot array by
 * viewIdIndex, and the private constructor copies 18 typed views into final fields. Slots 1 and 6,
 * the toolbar and map_fragment ids, are found but not kept. With no variables or observed fields,
 * the bind cycle only sets and clears dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import compass.flashlight.speedometer.R;

import androidx.databinding.ViewDataBinding;

public final class LocationEditBinding extends ViewDataBinding {
    public static final SparseIntArray viewIdIndex = new SparseIntArray();
    public final ImageView btnBack;
    public final ImageView btnMapType;
    public final ImageView btnMyLocation;
    public final TextView btnSave;
    public final TextView chip100m;
    public final TextView chip200m;
    public final TextView chip30m;
    public final TextView chip50m;
    public final EditText etAddress;
    public final EditText etCity;
    public final EditText etCustomRadius;
    public final EditText etLatitude;
    public final EditText etLocationName;
    public final EditText etLongitude;
    public final ImageView ivCrosshairPin;
    public final ConstraintLayout rootLayout;
    public final FrameLayout mapContainer;
    public final TextView tvTitle;
    public long dirtyFlags;

    // View id to its slot in the mapped views array
    static {
        // Ids 1 to 19 each take a distinct slot below the array size of 20, and slot 0 is the
        // root.
        viewIdIndex.put(R.id.toolbar, 1);
        viewIdIndex.put(R.id.btn_back, 2);
        viewIdIndex.put(R.id.tv_title, 3);
        viewIdIndex.put(R.id.btn_save, 4);
        viewIdIndex.put(R.id.map_container, 5);
        viewIdIndex.put(R.id.map_fragment, 6);
        viewIdIndex.put(R.id.iv_crosshair_pin, 7);
        viewIdIndex.put(R.id.btn_map_type, 8);
        viewIdIndex.put(R.id.btn_my_location, 9);
        viewIdIndex.put(R.id.et_location_name, 10);
        viewIdIndex.put(R.id.et_latitude, 11);
        viewIdIndex.put(R.id.et_longitude, 12);
        // Chip slots run 13 to 16 in rising distance order, while the fields are declared 100m,
        // 200m, 30m, 50m, so match them by name, not by position.
        viewIdIndex.put(R.id.chip_30m, 13);
        viewIdIndex.put(R.id.chip_50m, 14);
        viewIdIndex.put(R.id.chip_100m, 15);
        viewIdIndex.put(R.id.chip_200m, 16);
        viewIdIndex.put(R.id.et_custom_radius, 17);
        viewIdIndex.put(R.id.et_address, 18);
        viewIdIndex.put(R.id.et_city, 19);
    }

    public LocationEditBinding(View view) {
        // Uses the ViewDataBinding mapBindings with no binding component and no included layouts.
        this(view, mapBindings(null, view, 20, null, viewIdIndex));
    }

    private LocationEditBinding(View view, Object[] views) {
        super(null, view, 0);
        this.dirtyFlags = -1;
        // Each cast must match the view's actual class. For example, slot 11 must be an EditText
        // or assigning etLatitude throws ClassCastException here.
        this.btnBack = (ImageView) views[2];
        this.btnMapType = (ImageView) views[8];
        this.btnMyLocation = (ImageView) views[9];
        this.btnSave = (TextView) views[4];
        this.chip100m = (TextView) views[15];
        this.chip200m = (TextView) views[16];
        this.chip30m = (TextView) views[13];
        this.chip50m = (TextView) views[14];
        this.etAddress = (EditText) views[18];
        this.etCity = (EditText) views[19];
        this.etCustomRadius = (EditText) views[17];
        this.etLatitude = (EditText) views[11];
        this.etLocationName = (EditText) views[10];
        this.etLongitude = (EditText) views[12];
        this.ivCrosshairPin = (ImageView) views[7];
        // Slot 0 is the root, cast to ConstraintLayout before its tag is cleared below.
        this.rootLayout = (ConstraintLayout) views[0];
        this.mapContainer = (FrameLayout) views[5];
        this.tvTitle = (TextView) views[3];
        this.rootLayout.setTag(null);
        // Lets library lookups such as DataBindingUtil.getBinding find this binding from the root
        // view.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // dirtyFlags moves from -1 to 1 under the lock that hasPendingBindings also takes, so
            // pending stays true until executeBindings clears it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Clears the flags without requesting a rebind.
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
        // Nothing is bound from data here, so a pass only resets the flag to 0.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so nothing triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Every variable id is rejected.
        return false;
    }
}

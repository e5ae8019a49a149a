/*
 * Binds a small layout whose root is a LinearLayout. The constructor gets a views array from
 * DataBindingInflater.mapBindings with size 3 and viewIdIndex, clears the root's tag, stores the
 * instance under R.id.dataBinding and calls requestRebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import compass.flashlight.speedometer.R;

import bindingcore.DataBindingInflater;

public final class HomeFeatureBinding extends DataBindingInflater {
    public static final SparseIntArray viewIdIndex = new SparseIntArray();
    public long dirtyFlags;

    // View id to its slot in the mapped views array
    static {
        // Slots 1 and 2 are mapped but not stored in any field.
        viewIdIndex.put(R.id.iv_home_icon, 1);
        viewIdIndex.put(R.id.tv_home_feature_name, 2);
    }

    public HomeFeatureBinding(View view) {
        this(view, DataBindingInflater.mapBindings(view, 3, viewIdIndex));
    }

    private HomeFeatureBinding(View view, Object[] views) {
        super(null, view, 0);
        // Any nonzero value counts as pending. The constructor ends at 1 until invalidateAll
        // writes 0.
        this.dirtyFlags = -1;
        ((LinearLayout) views[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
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
}

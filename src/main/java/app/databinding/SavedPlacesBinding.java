/*
 * Binds the saved places list screen. A 10-slot array from mapBindings supplies seven views to
 * AreaSavedPlacesBinding in that constructor's order. The LinearLayout root at slot 0 has its tag
 * cleared before the binding is stored under R.id.dataBinding and a rebind is requested.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;

public final class SavedPlacesBinding extends AreaSavedPlacesBinding {
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    public long dirtyFlags;

    // View id to its slot in the mapped views array
    static {
        viewIdIndex.put(R.id.saved_toolbar, 1);
        viewIdIndex.put(R.id.saved_back, 2);
        viewIdIndex.put(R.id.saved_search_btn, 3);
        viewIdIndex.put(R.id.saved_search, 4);
        viewIdIndex.put(R.id.saved_filters, 5);
        viewIdIndex.put(R.id.topAdContainer, 6);
        viewIdIndex.put(R.id.topAdView, 7);
        // The RecyclerView at slot 8 is passed as the sixth argument, while slots 7 and 9 are
        // mapped but not passed on.
        viewIdIndex.put(R.id.savedplaces_rcview, 8);
        viewIdIndex.put(R.id.tv_no_records_found, 9);
    }

    public SavedPlacesBinding(View view) {
        this(view, mapBindings(null, view, 10, null, viewIdIndex));
    }

    private SavedPlacesBinding(View view, Object[] views) {
        // views[6] is the topAdContainer FrameLayout and is the last argument. A wrong index here
        // still compiles as long as the cast type fits.
        super(view, (ImageView) views[2], (LinearLayout) views[5], (EditText) views[4], (ImageView) views[3], (LinearLayout) views[1], (RecyclerView) views[8], (FrameLayout) views[6]);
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

    @Override
    protected void executeBindings() {
        // No expressions are bound, so a pass only resets dirtyFlags to 0 for hasPendingBindings.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Rejects every variable id.
        return false;
    }
}

/*
 * Data binding for the saved-locations screen. A static table gives thirteen view ids the slots 1
 * to 13. The constructor asks mapBindings for a 14-slot array with the CoordinatorLayout root in
 * slot 0, and casts each slot into a public field or a local. It then tags the root with this
 * binding and runs one binding pass. There are no variables or observed fields, so a pass only
 * clears mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import compass.flashlight.speedometer.R;
import androidx.databinding.ViewDataBinding;

public final class SavedLocationsBinding extends ViewDataBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        // Indexes run 1 to 13 and must stay unique, since each one picks a single entry of the
        // array cast in the constructor.
        SparseIntArray sparseInt = new SparseIntArray();
        sViewsWithIds = sparseInt;
        int toolbarId = R.id.toolbar;
        sparseInt.put(toolbarId, 1);
        int backButtonId = R.id.btn_back;
        sparseInt.put(backButtonId, 2);
        int searchButtonId = R.id.btn_search;
        sparseInt.put(searchButtonId, 3);
        int bottomSheetId = R.id.bottom_sheet;
        sparseInt.put(bottomSheetId, 4);
        int currentLocationCardId = R.id.card_current_location;
        sparseInt.put(currentLocationCardId, 5);
        int currentCityId = R.id.tv_current_city;
        sparseInt.put(currentCityId, 6);
        int currentAddressId = R.id.tv_current_address;
        sparseInt.put(currentAddressId, 7);
        int currentCoordsId = R.id.tv_current_coords;
        sparseInt.put(currentCoordsId, 8);
        int quotaBadgeId = R.id.tv_quota_badge;
        sparseInt.put(quotaBadgeId, 9);
        int savedCountId = R.id.tv_saved_count;
        sparseInt.put(savedCountId, 10);
        int locationsListId = R.id.rv_locations;
        sparseInt.put(locationsListId, 11);
        int emptyStateId = R.id.layout_empty_state;
        sparseInt.put(emptyStateId, 12);
        int addLocationId = R.id.float_add_location;
        sparseInt.put(addLocationId, 13);
    }

    public long mDirtyFlags;
    public final NestedScrollView scrollView;
    public final ImageView backButton;
    public final CoordinatorLayout coordinatorLayout;
    public final FrameLayout toolbarContainer;
    public final FloatingActionButton addLocationButton;
    public final LinearLayout emptyStateLayout;
    public final RecyclerView locationsList;
    public final TextView currentAddressText;
    public final TextView currentCityText;
    public final TextView currentCoordsText;
    public final TextView quotaBadgeText;
    public final TextView savedCountText;

    public SavedLocationsBinding(View v) {
        super(null, v, 0);
        // 14 is the highest slot, 13 for float_add_location, plus one; slot 0 holds the root. A
        // new id needs both a table entry and a larger size.
        Object[] os = mapBindings(null, v, 14, null, sViewsWithIds);
        // Bound views that are not kept as fields.
        ImageView searchButton = (ImageView) os[3];
        LinearLayout locationRow = (LinearLayout) os[5];
        // Slot 4 comes from the bottom_sheet id and is cast to NestedScrollView; slot 1 comes from
        // the toolbar id and is cast to FrameLayout. If the layout's element types differ, these
        // casts throw ClassCastException here.
        this.scrollView = (NestedScrollView) os[4];
        this.backButton = (ImageView) os[2];
        this.addLocationButton = (FloatingActionButton) os[13];
        this.emptyStateLayout = (LinearLayout) os[12];
        // The root in slot 0 must be a CoordinatorLayout, or this cast fails before the tag below
        // is set.
        this.coordinatorLayout = (CoordinatorLayout) os[0];
        this.locationsList = (RecyclerView) os[11];
        this.toolbarContainer = (FrameLayout) os[1];
        this.currentAddressText = (TextView) os[7];
        this.currentCityText = (TextView) os[6];
        this.currentCoordsText = (TextView) os[8];
        this.quotaBadgeText = (TextView) os[9];
        this.savedCountText = (TextView) os[10];
        // Starts with all bits set, then goes to 1L under the lock. executePendingBindings leads
        // to executeBindings, which drops the flags to 0 before the constructor returns.
        this.mDirtyFlags = -1L;
        this.coordinatorLayout.setTag(null);
        v.setTag(R.id.dataBinding, this);
        synchronized (this){
            this.mDirtyFlags = 1L;
        }
        this.executePendingBindings();
    }

   @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}

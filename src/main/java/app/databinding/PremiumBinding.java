/*
 * Binds the premium screen. mapBindings fills a 16-slot array by viewIdIndex, and the private
 * constructor passes 12 of those views to PremiumBindingBase in its parameter order. It then
 * clears the ConstraintLayout root's tag, stores the binding under R.id.dataBinding and requests a
 * rebind. Slots 4, 5 and 12 are located but not passed on.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.customview.SplashCompassView;

public final class PremiumBinding extends PremiumBindingBase {
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    public long dirtyFlags;

    // View id to its slot in the mapped views array
    static {
        // Slot 1, the gradient background, is passed as a plain View. Slot 2 must be a
        // SplashCompassView for its cast to succeed.
        viewIdIndex.put(R.id.bgGradient, 1);
        viewIdIndex.put(R.id.splashCompass, 2);
        viewIdIndex.put(R.id.btnClose, 3);
        viewIdIndex.put(R.id.brandLockup, 4);
        viewIdIndex.put(R.id.tvTagline, 5);
        viewIdIndex.put(R.id.benefits, 6);
        viewIdIndex.put(R.id.priceBlock, 7);
        viewIdIndex.put(R.id.priceCompareRow, 8);
        viewIdIndex.put(R.id.tvPriceOriginal, 9);
        viewIdIndex.put(R.id.tvSaveBadge, 10);
        viewIdIndex.put(R.id.tvPrice, 11);
        viewIdIndex.put(R.id.tvLifetime, 12);
        viewIdIndex.put(R.id.btnRemoveAds, 13);
        viewIdIndex.put(R.id.btnStartWithAds, 14);
        viewIdIndex.put(R.id.tvRestore, 15);
    }

    public PremiumBinding(View view) {
        this(view, mapBindings(null, view, 16, null, viewIdIndex));
    }

    private PremiumBinding(View view, Object[] views) {
        // Order follows the base constructor, not slot order: btnRemoveAds at slot 13 is the
        // fourth argument and btnStartWithAds at slot 14 the fifth.
        super(view, (LinearLayout) views[6], (View) views[1], (ImageView) views[3], (MaterialButton) views[13], (MaterialButton) views[14], (LinearLayout) views[7], (LinearLayout) views[8], (SplashCompassView) views[2], (TextView) views[11], (TextView) views[9], (TextView) views[15], (TextView) views[10]);
        this.dirtyFlags = -1;
        ((ConstraintLayout) views[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Nonzero flags mean a pass is pending. executeBindings, which binds nothing, resets
            // them to 0.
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
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields or variables exist for this layout, so this method and setVariable
        // return false.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}

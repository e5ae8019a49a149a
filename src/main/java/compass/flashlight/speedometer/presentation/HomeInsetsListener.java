/*
 * Serves three unrelated callbacks from one class, and each casts the shared target to the type it
 * needs. apply treats it as a u.h0_2 and its argument as a camera2 TotalCaptureResult, j treats it
 * as a SideSheetBehavior, and w treats it as a HomeActivity or a plain View. Which method may run
 * depends on the target the instance was built with, since a mismatched cast throws
 * ClassCastException.
 */
package compass.flashlight.speedometer.presentation;

import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import compass.flashlight.speedometer.utils.WindowInsetsExtKt;

public final class HomeInsetsListener implements w1.r_2, x1.l_2, g0.a_2 {
    public final int caseId;
    public final Object target;
    public final int    offset;

    public HomeInsetsListener(int offset, int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
        this.offset = offset;
    }

    @Override // g0.a_2
    public v9.d_2 apply(Object obj) {
        u.h0_2 pipeline = (u.h0_2) this.target;
        TotalCaptureResult result = (TotalCaptureResult) obj;
        // When this check on offset and the result passes, field g becomes 5000000000 before the
        // result is handed on; otherwise g is left as it was.
        if (d0.g0_2.g(this.offset, result)) {
            pipeline.g = 5000000000L;
        }
        return pipeline.i.a(result);
    }

    @Override // x1.l_2
    public boolean j(View view) {
        ((SideSheetBehavior) this.target).v(this.offset);
        // Returns true whatever the call to v did.
        return true;
    }

    @Override // w1.r_2
    public w1.v1_2 w(View view, w1.v1_2 insets) {
        // Case 0 defers to HomeActivity.applyWindowInsets; any other id pads the target view here.
        switch (this.caseId) {
            case 0:
                return HomeActivity.applyWindowInsets((HomeActivity) this.target, this.offset, view, insets);
            default:
                View paddedView = (View) this.target;
                int basePadding = this.offset;
                int bottomInset = WindowInsetsExtKt.safeInsets(insets, 519).d;
                // Bottom padding is the stored base plus the current bottom inset, not the old
                // padding plus the inset, so repeated passes do not stack: base 16 with inset 48
                // gives 64 every time.
                paddedView.setPadding(paddedView.getPaddingLeft(), paddedView.getPaddingTop(), paddedView.getPaddingRight(), basePadding + bottomInset);
                return insets;
        }
    }
}

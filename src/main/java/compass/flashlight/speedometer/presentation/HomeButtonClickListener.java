/*
 * Wires a bottom sheet button to HomeActivity's dismiss or confirm handler. The order of the
 * constructor's arguments, not an explicit id, picks the handler.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class HomeButtonClickListener implements View.OnClickListener {
    public final int caseId;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final HomeActivity home;

    /**
     * Dialog first, then activity, gives case 0 and onSheetDismissClick.
     */
    public HomeButtonClickListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog, HomeActivity homeActivity) {
        this.caseId = 0;
        this.dialog = dialog;
        this.home = homeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                HomeActivity.onSheetDismissClick(this.dialog, this.home, view);
                return;
            default:
                HomeActivity.onSheetConfirmClick(this.dialog, this.home, view);
                return;
        }
    }

    /**
     * Activity first, then dialog, gives case 1 and onSheetConfirmClick, so swapping the arguments
     * at a call site swaps the action.
     */
    public HomeButtonClickListener(HomeActivity homeActivity, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.caseId = 1;
        this.home = homeActivity;
        this.dialog = dialog;
    }
}

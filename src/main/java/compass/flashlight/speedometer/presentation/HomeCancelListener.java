/*
 * Forwards cancellation of a dialog, such as a back press or outside tap, to
 * HomeActivity.onGpsSheetDismiss along with the bound activity.
 */
package compass.flashlight.speedometer.presentation;

import android.content.DialogInterface;

/** Handles cancel events for the GPS sheet. */
public final class HomeCancelListener implements DialogInterface.OnCancelListener {
    public final HomeActivity homeActivity;

    public HomeCancelListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        HomeActivity.onGpsSheetDismiss(homeActivity, dialog);
    }
}

/*
 * Keeps the HomeActivity it was built with and passes it, with the dismissed dialog, to
 * onExitDialogDismiss each time that dialog is dismissed.
 */
package compass.flashlight.speedometer.presentation;

import android.content.DialogInterface;

/** Forwards dialog dismissal to HomeActivity. */
public final class HomeDismissListener implements DialogInterface.OnDismissListener {
    public final HomeActivity homeActivity;

    public HomeDismissListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        HomeActivity.onExitDialogDismiss(homeActivity, dialog);
    }
}

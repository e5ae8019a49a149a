/*
 * Sends a button press in a platform dialog, with the dialog and the pressed button's which value,
 * to HomeActivity's onConfirmDialogClick for case 0 or to onSettingsDialogClick for any other
 * case.
 */
package compass.flashlight.speedometer.presentation;

import android.content.DialogInterface;

public final class HomeDialogClickListener implements DialogInterface.OnClickListener {
    public final int caseId;
    public final HomeActivity home;

    public HomeDialogClickListener(HomeActivity homeActivity, int caseId) {
        this.caseId = caseId;
        this.home = homeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.caseId) {
            case 0:
                HomeActivity.onConfirmDialogClick(this.home, dialogInterface, which);
                return;
            default:
                HomeActivity.onSettingsDialogClick(this.home, dialogInterface, which);
                return;
        }
    }
}

/*
 * Dialog button listener for two speedometer confirmations. Code 0 confirms a reset and any other
 * code confirms a discard; each handler receives the activity, the dialog and the pressed button
 * id.
 */
package compass.flashlight.speedometer.presentation;

import android.content.DialogInterface;

public final class SpeedoMeterDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SpeedoMeterActivity activity;

    public SpeedoMeterDialogClickListener(SpeedoMeterActivity speedoMeterActivity, int action) {
        this.action = action;
        this.activity = speedoMeterActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        SpeedoMeterActivity speedoMeterActivity = this.activity;
        switch (action) {
            case 0:
                SpeedoMeterActivity.onResetConfirmed(speedoMeterActivity, dialogInterface, which);
                return;
            default:
                SpeedoMeterActivity.onDiscardConfirmed(speedoMeterActivity, dialogInterface, which);
                return;
        }
    }
}

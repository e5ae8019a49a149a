/*
 * Routes a click to one of eleven SpeedoMeterActivity handlers by the case id set at construction.
 * Each handler receives the activity and the clicked view.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class SpeedoMeterClickListener implements View.OnClickListener {
    public final int caseId;
    public final SpeedoMeterActivity speedoMeter;

    public SpeedoMeterClickListener(SpeedoMeterActivity speedoMeterActivity, int caseId) {
        this.caseId = caseId;
        this.speedoMeter = speedoMeterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Ids 0 to 9 are explicit. Id 10, and any other value including a negative one, reaches
        // onShareClick, so a new handler needs its own explicit case.
        switch (this.caseId) {
            case 0:
                SpeedoMeterActivity.onBackClick(this.speedoMeter, view);
                return;
            case 1:
                // Start (1), stop (2) and reset (3) are separate ids and methods, so each button
                // must be given its own id.
                SpeedoMeterActivity.onStartClick(this.speedoMeter, view);
                return;
            case 2:
                SpeedoMeterActivity.onStopClick(this.speedoMeter, view);
                return;
            case 3:
                SpeedoMeterActivity.onResetClick(this.speedoMeter, view);
                return;
            case 4:
                SpeedoMeterActivity.onHistoryClick(this.speedoMeter, view);
                return;
            case 5:
                SpeedoMeterActivity.onUnitClick(this.speedoMeter, view);
                return;
            case 6:
                SpeedoMeterActivity.onModeClick(this.speedoMeter, view);
                return;
            case 7:
                SpeedoMeterActivity.onHudClick(this.speedoMeter, view);
                return;
            case 8:
                SpeedoMeterActivity.onSettingsClick(this.speedoMeter, view);
                return;
            case 9:
                // Case 9 calls setPlaybackSpeed with the view, just as the on-click handlers are
                // called.
                SpeedoMeterActivity.setPlaybackSpeed(this.speedoMeter, view);
                return;
            default:
                SpeedoMeterActivity.onShareClick(this.speedoMeter, view);
                return;
        }
    }
}

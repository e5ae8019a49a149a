package compass.flashlight.speedometer.presentation;

import android.view.View;

/**
 * The back button of a confirm dialog, on the speedometer's or the trip history's screen.
 */
public final class SpeedoMeterHolderClickListener implements View.OnClickListener {
    public final int caseId;
    public final androidx.appcompat.app.AlertDialog dialog;

    public SpeedoMeterHolderClickListener(androidx.appcompat.app.AlertDialog dialog, int caseId) {
        this.caseId = caseId;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Case 0 is the speedometer's back action. Any other id uses the trip history's back
        // action, even with a speedometer dialog.
        switch (this.caseId) {
            case 0:
                SpeedoMeterActivity.onNavigateBack(this.dialog, view);
                return;
            default:
                TripHistoryActivity.onNavigateBack(this.dialog, view);
                return;
        }
    }
}

package compass.flashlight.speedometer.presentation;

import android.view.View;

/**
 * The activity is typed as the common base so one class can serve two screens.
 */
public final class SpeedoMeterHolderClickListener implements View.OnClickListener {
    public final int caseId;
    public final androidx.appcompat.app.AlertDialog activity;

    public SpeedoMeterHolderClickListener(androidx.appcompat.app.AlertDialog activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Case 0 is the speedometer's back action. Any other id uses the trip history's back
        // action, even with a speedometer activity.
        switch (this.caseId) {
            case 0:
                SpeedoMeterActivity.onNavigateBack(this.activity, view);
                return;
            default:
                TripHistoryActivity.onNavigateBack(this.activity, view);
                return;
        }
    }
}

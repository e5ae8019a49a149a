/*
 * Sends a click to TripHistoryActivity's onClearHistoryClick for case 0 or onExportClick for any
 * other id, passing the activity and the view.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class TripHistoryClickListener implements View.OnClickListener {
    public final int caseId;
    public final TripHistoryActivity tripHistory;

    public TripHistoryClickListener(TripHistoryActivity tripHistoryActivity, int caseId) {
        this.caseId = caseId;
        this.tripHistory = tripHistoryActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                TripHistoryActivity.onClearHistoryClick(this.tripHistory, view);
                return;
            default:
                TripHistoryActivity.onExportClick(this.tripHistory, view);
                return;
        }
    }
}

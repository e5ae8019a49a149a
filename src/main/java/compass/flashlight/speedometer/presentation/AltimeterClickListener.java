/*
 * Forwards a view click to one of seven AltimeterActivity handlers, chosen by a case id fixed at
 * construction, so one class can serve several buttons.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class AltimeterClickListener implements View.OnClickListener {
    public final int caseId;
    public final AltimeterActivity altimeter;

    public AltimeterClickListener(AltimeterActivity altimeterActivity, int caseId) {
        this.caseId = caseId;
        this.altimeter = altimeterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Ids 0 to 5 each pick a named handler. Id 6, and any other value including a negative
        // one, falls to onHistoryClick. Each handler receives the activity and the clicked view.
        switch (this.caseId) {
            case 0:
                AltimeterActivity.onBackClick(this.altimeter, view);
                return;
            case 1:
                AltimeterActivity.onRefreshClick(this.altimeter, view);
                return;
            case 2:
                AltimeterActivity.onCalibrateClick(this.altimeter, view);
                return;
            case 3:
                AltimeterActivity.onShareClick(this.altimeter, view);
                return;
            case 4:
                AltimeterActivity.onUnitClick(this.altimeter, view);
                return;
            case 5:
                AltimeterActivity.onInfoClick(this.altimeter, view);
                return;
            default:
                AltimeterActivity.onHistoryClick(this.altimeter, view);
                return;
        }
    }
}

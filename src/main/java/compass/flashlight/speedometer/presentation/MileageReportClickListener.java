/*
 * A single click listener class serving five buttons on the mileage report screen: back, export,
 * share, period and clear. Each instance is built with a code that fixes which static
 * MileageReportActivity handler its clicks reach.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class MileageReportClickListener implements View.OnClickListener {

    public final int action;
    public final MileageReportActivity activity;

    public MileageReportClickListener(MileageReportActivity mileageReportActivity, int action) {
        this.action = action;
        this.activity = mileageReportActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        MileageReportActivity mileageReportActivity = this.activity;
        switch (action) {
            case 0:
                MileageReportActivity.onBackClick(mileageReportActivity, view);
                return;
            case 1:
                MileageReportActivity.onExportClick(mileageReportActivity, view);
                return;
            case 2:
                MileageReportActivity.onShareClick(mileageReportActivity, view);
                return;
            case 3:
                MileageReportActivity.onPeriodClick(mileageReportActivity, view);
                return;
            // Clear is the fallback, so any code outside 0 to 3 triggers a clear; keep this in
            // mind when adding new codes.
            default:
                MileageReportActivity.onClearClick(mileageReportActivity, view);
                return;
        }
    }
}

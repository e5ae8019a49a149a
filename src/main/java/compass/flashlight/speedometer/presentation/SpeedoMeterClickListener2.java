/*
 * Sends clicks from a SpeedoMeterActivity bottom sheet to one of four static handlers, each
 * receiving the sheet, the activity and the clicked view in that order. Two constructors take the
 * same values in different orders and build identical listeners, so callers may use either.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class SpeedoMeterClickListener2
implements View.OnClickListener {
    /**
     * 0 selects onSheetOptionClick, 1 onSheetButtonClick, 2 onSheetActionClick, and every other
     * value onSheetItemClick.
     */
    public final int action;
    public final com.google.android.material.bottomsheet.n_2 bottomSheet;
    public final SpeedoMeterActivity speedoMeterActivity;

    public SpeedoMeterClickListener2(com.google.android.material.bottomsheet.n_2 bottomSheet, SpeedoMeterActivity speedoMeterActivity, int action) {
        this.action = action;
        this.bottomSheet = bottomSheet;
        this.speedoMeterActivity = speedoMeterActivity;
    }

    /**
     * Assigns in a different order from the other constructor, but all three fields end up the
     * same because none depends on another.
     */
    public SpeedoMeterClickListener2(SpeedoMeterActivity speedoMeterActivity, com.google.android.material.bottomsheet.n_2 bottomSheet, int action) {
        this.action = action;
        this.speedoMeterActivity = speedoMeterActivity;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                SpeedoMeterActivity speedoMeterActivity = this.speedoMeterActivity;
                SpeedoMeterActivity.onSheetOptionClick(this.bottomSheet, speedoMeterActivity, view);
                return;
            }
            case 1: {
                SpeedoMeterActivity speedoMeterActivity = this.speedoMeterActivity;
                SpeedoMeterActivity.onSheetButtonClick(this.bottomSheet, speedoMeterActivity, view);
                return;
            }
            case 2: {
                SpeedoMeterActivity.onSheetActionClick(this.bottomSheet, this.speedoMeterActivity, view);
                return;
            }
            default: {
                SpeedoMeterActivity.onSheetItemClick(this.bottomSheet, this.speedoMeterActivity, view);
                return;
            }
        }
    }
}

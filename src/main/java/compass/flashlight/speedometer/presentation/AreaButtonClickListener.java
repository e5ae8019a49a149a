/*
 * Binds a bottom sheet dialog, an AreaCalculator and a flag to a button, and on click passes all
 * three plus the view to AreaCalculator's sheet confirm or cancel handler.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class AreaButtonClickListener implements View.OnClickListener {
    public final int                                               caseId;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final AreaCalculator                                          calculator;
    /**
     * Passed as it is to either handler; this class never reads it.
     */
    public final boolean                                               flag;

    public AreaButtonClickListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog, AreaCalculator areaCalculator, boolean flag, int caseId) {
        this.caseId = caseId;
        this.dialog = dialog;
        this.calculator = areaCalculator;
        this.flag = flag;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Case 0 goes to onSheetConfirmClick; any other id goes to onSheetCancelClick with the
        // same arguments.
        switch (this.caseId) {
            case 0:
                AreaCalculator.onSheetConfirmClick(this.dialog, this.calculator, this.flag, view);
                return;
            default:
                AreaCalculator.onSheetCancelClick(this.dialog, this.calculator, this.flag, view);
                return;
        }
    }
}

/*
 * Dialog show listener that passes the shown DialogInterface to a static AreaCalculator handler.
 * It keeps no calculator reference, so the handlers work from the dialog alone. Code 0 goes to
 * onExportSheetShown and any other code to onSaveSheetDismissed.
 */
package compass.flashlight.speedometer.presentation;

import android.content.DialogInterface;

public final class AreaCalculatorShowListener implements DialogInterface.OnShowListener {

    public final int action;

    public AreaCalculatorShowListener(int action) {
        this.action = action;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.action) {
            case 0:
                AreaCalculator.onExportSheetShown(dialogInterface);
                return;
            default:
                AreaCalculator.onSaveSheetDismissed(dialogInterface);
                return;
        }
    }
}

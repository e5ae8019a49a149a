/*
 * Handles a click inside a bottom sheet by running a stored zero-argument action, chosen by a
 * fixed mode. Modes 0 to 2 hand the sheet and action to static handlers, while modes 3 and up
 * dismiss the sheet here and then invoke the action.
 */
package compass.flashlight.speedometer.presentation.compass;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import compass.flashlight.speedometer.tools.DistanceMeasureActivity;
import compass.flashlight.speedometer.utils.PremiumSheet;

import kotlin.jvm.functions.Function0;

public final class SheetClickListener implements View.OnClickListener {
    public final int mode;
    public final BottomSheetDialog sheet;
    public final Function0 action;

    public SheetClickListener(BottomSheetDialog sheet, Function0 action, int mode) {
        this.mode = mode;
        this.sheet = sheet;
        this.action = action;
    }

    /**
     * Ignores the activity argument and fixes the mode at 5, so clicks always take the default
     * branch.
     */
    public SheetClickListener(DistanceMeasureActivity distanceMeasureActivity, Function0 zeroArgFunction, BottomSheetDialog bottomSheet) {
        this.mode = 5;
        this.action = zeroArgFunction;
        this.sheet = bottomSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                NoCompassSensorSheet.onSheetButtonClick(this.sheet, this.action, view);
                return;
            case 1:
                PremiumSheet.onConfirmClicked(this.sheet, this.action, view);
                return;
            case 2:
                PremiumSheet.onCustomConfirmClicked(this.sheet, this.action, view);
                return;
            case 3:
                // If dismiss throws here, the action is not invoked. Only the default branch
                // guards against that.
                this.sheet.dismiss();
                this.action.invoke();
                return;
            case 4:
                this.sheet.dismiss();
                this.action.invoke();
                return;
            default:
                String[] permissions = DistanceMeasureActivity.LOCATION_PERMISSIONS;
                // A failure while dismissing is swallowed, so the action still runs.
                try {
                    this.sheet.dismiss();
                } catch (Throwable ignored) {
                }
                this.action.invoke();
                return;
        }
    }
}

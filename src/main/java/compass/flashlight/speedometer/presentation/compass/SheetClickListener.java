package compass.flashlight.speedometer.presentation.compass;

import android.view.View;

import com.google.android.material.bottomsheet.n_2;

import compass.flashlight.speedometer.tools.DistanceMeasureActivity;
import compass.flashlight.speedometer.utils.PremiumSheet;

import functions.ZeroArgFunction;

/**
 * One click listener shared by several bottom sheets; the mode picked at construction selects
 * which handler runs, so each mode value is a fixed contract with its callers.
 */
public final class SheetClickListener implements View.OnClickListener {
    public final int mode;
    public final n_2 sheet;
    public final ZeroArgFunction action;

    public SheetClickListener(n_2 sheet, ZeroArgFunction action, int mode) {
        this.mode = mode;
        this.sheet = sheet;
        this.action = action;
    }

    /**
     * This overload always uses mode 5, which falls to the default branch; the activity argument
     * is not stored.
     */
    public SheetClickListener(DistanceMeasureActivity distanceMeasureActivity, ZeroArgFunction zeroArgFunction, n_2 bottomSheet) {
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
                this.sheet.dismiss();
                this.action.invoke();
                return;
            case 4:
                this.sheet.dismiss();
                this.action.invoke();
                return;
            // Unlike modes 3 and 4, a failing dismiss here is swallowed so the action still runs.
            default:
                String[] permissions = DistanceMeasureActivity.LOCATION_PERMISSIONS;
                try {
                    this.sheet.dismiss();
                } catch (Throwable ignored) {
                }
                this.action.invoke();
                return;
        }
    }
}

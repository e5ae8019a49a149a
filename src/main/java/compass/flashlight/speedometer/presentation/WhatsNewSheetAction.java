/*
 * Opens one of thirteen app screens from the what's-new bottom sheet as a Kotlin Function0. The
 * kind code picks the WhatsNewSheet method, and each method receives the sheet and the host
 * activity.
 */
package compass.flashlight.speedometer.presentation;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.functions.Function0;

public final class WhatsNewSheetAction implements Function0<Object> {
    /**
     * Codes 0 to 11 name specific screens; code 12 and any other value, including negatives, open
     * settings.
     */
    public final int kind;
    /**
     * Holds the host AppCompatActivity, which is passed as the second argument to every open
     * method.
     */
    public final AppCompatActivity listener;
    public final BottomSheetDialog sheet;

    /**
     * Arguments come in the order kind, sheet, activity; the two-argument constructor below omits
     * kind.
     */
    public WhatsNewSheetAction(int kind, BottomSheetDialog sheet, AppCompatActivity adResultHandler) {
        this.kind = kind;
        this.listener = adResultHandler;
        this.sheet = sheet;
    }

    // Always runs the case-8 action.
    public WhatsNewSheetAction(BottomSheetDialog sheet, AppCompatActivity adResultHandler) {
        this.kind = 8;
        this.sheet = sheet;
        this.listener = adResultHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return WhatsNewSheet.openCompass(this.sheet, this.listener);
            case 1:
                return WhatsNewSheet.openSpeedometer(this.sheet, this.listener);
            case 2:
                return WhatsNewSheet.openAltimeter(this.sheet, this.listener);
            case 3:
                return WhatsNewSheet.openAreaCalculator(this.sheet, this.listener);
            case 4:
                return WhatsNewSheet.openMyLocation(this.sheet, this.listener);
            case 5:
                return WhatsNewSheet.openTimezones(this.sheet, this.listener);
            case 6:
                return WhatsNewSheet.openMileageReport(this.sheet, this.listener);
            case 7:
                return WhatsNewSheet.openSavedLocations(this.sheet, this.listener);
            // Also reached by every instance built with the two-argument constructor.
            case 8:
                return WhatsNewSheet.openFlashlight(this.sheet, this.listener);
            case 9:
                return WhatsNewSheet.openWalkRecording(this.sheet, this.listener);
            case 10:
                return WhatsNewSheet.openWaypoints(this.sheet, this.listener);
            case 11:
                return WhatsNewSheet.openAutoTrip(this.sheet, this.listener);
            default:
                return WhatsNewSheet.openSettings(this.sheet, this.listener);
        }
    }
}

/*
 * Holds no state, so one instance can serve any trend sheet; each dismissal hands only the dialog
 * to WeatherTrendSheet.onDialogDismissed.
 */
package compass.flashlight.speedometer.presentation;

import android.content.DialogInterface;

/** Forwards trend sheet dismissal to WeatherTrendSheet. */
public final class WeatherTrendDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        WeatherTrendSheet.onDialogDismissed(dialog);
    }
}

/*
 * Binds an activity and one argument so that a later zero-argument call reaches the right static
 * handler; the action code decides both the handler and the casts applied to the two stored
 * values.
 */
package compass.flashlight.speedometer.presentation;

import compass.flashlight.speedometer.utils.SpeedMode;
import compass.flashlight.speedometer.utils.SpeedUnit;

/** Zero-arg callbacks that pass a bound argument to an activity. */
public final class LocaleArgSupplier implements kotlin.jvm.functions.Function0<Object> {

    public final BaseLocaleActivity localeActivity;
    public final Object argument;
    /**
     * 0 needs a HomeActivity and a String, 1 a SpeedoMeterActivity and a SpeedMode, 2 a
     * SpeedoMeterActivity and a SpeedUnit, and any other value a WeatherActivity and a
     * WeatherTrendSheet.Metric; a mismatch throws ClassCastException.
     */
    public final int action;

    public LocaleArgSupplier(BaseLocaleActivity localeActivity, Object argument, int action) {
        this.localeActivity = localeActivity;
        this.argument = argument;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0:
                return HomeActivity.navigateFromGpsSheet((HomeActivity) localeActivity, (String) argument);
            case 1:
                return SpeedoMeterActivity.onSpeedModeSelected((SpeedoMeterActivity) localeActivity, (SpeedMode) argument);
            case 2:
                return SpeedoMeterActivity.onSpeedUnitSelected((SpeedoMeterActivity) localeActivity, (SpeedUnit) argument);
            default:
                return WeatherActivity.onTileOpenTrend((WeatherActivity) localeActivity, (WeatherTrendSheet.Metric) argument);
        }
    }
}

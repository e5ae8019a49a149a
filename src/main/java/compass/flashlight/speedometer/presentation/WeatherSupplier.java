/*
 * Wraps a unit switch on WeatherActivity as a zero-argument Kotlin function: action 0 selects
 * imperial units and any other value selects metric. It returns Unit.INSTANCE in both cases.
 */
package compass.flashlight.speedometer.presentation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Zero-arg callbacks for unit selection in WeatherActivity. */
public final class WeatherSupplier implements Function0<Unit> {
    public final WeatherActivity weatherActivity;
    public final int action;

    public WeatherSupplier(WeatherActivity weatherActivity, int action) {
        this.weatherActivity = weatherActivity;
        this.action = action;
    }

    @Override
    public final Unit invoke() {
        switch (action) {
            case 0: WeatherActivity.selectImperialUnit(weatherActivity); break;
            default: WeatherActivity.selectMetricUnit(weatherActivity); break;
        }
        return Unit.INSTANCE;
    }
}

package compass.flashlight.speedometer.presentation;

/** Zero-arg callbacks for unit selection in WeatherActivity. */
public final class WeatherSupplier implements hd.a_2 {
    public final WeatherActivity weatherActivity;
    public final int action;

    public WeatherSupplier(WeatherActivity weatherActivity, int action) {
        this.weatherActivity = weatherActivity;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Only action 0 selects imperial units; every other value falls back to metric.
        switch (action) {
            case 0: return WeatherActivity.selectImperialUnit(weatherActivity);
            default: return WeatherActivity.selectMetricUnit(weatherActivity);
        }
    }
}

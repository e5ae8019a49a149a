/*
 * Sends a click on the weather screen to a WeatherActivity handler picked by action: 0 for metric
 * units, 1 for imperial units, any other value for refresh. Each handler gets the activity and the
 * clicked view.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

/** Click listener for the weather screen's unit and refresh buttons. */
public final class WeatherClickListener implements View.OnClickListener {
    public final WeatherActivity weatherActivity;
    public final int action;

    public WeatherClickListener(WeatherActivity weatherActivity, int action) {
        this.weatherActivity = weatherActivity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                WeatherActivity.onMetricUnitClick(weatherActivity, v);
                break;
            case 1:
                WeatherActivity.onImperialUnitClick(weatherActivity, v);
                break;
            default:
                WeatherActivity.onRefreshClick(weatherActivity, v);
                break;
        }
    }
}

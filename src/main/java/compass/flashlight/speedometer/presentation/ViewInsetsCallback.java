package compass.flashlight.speedometer.presentation;

import android.view.View;
import android.webkit.WebView;

/** Forwards onSuccess to captured callbacks and applies window insets to captured views. */
public final class ViewInsetsCallback implements w1.r_2, b8.g_2 {
    /**
     * The target's runtime type must match the action's cast in whichever method is called.
     */
    public final Object target;
    public final int action;

    public ViewInsetsCallback(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onSuccess(Object param0) {
        switch (action) {
            case 2:
                HomeActivity.invokeLocationListener((HomeLocationCallback) target, param0);
                break;
            case 3:
                HomeActivity.invokeLocationCallback((HomeLocationCallback) target, param0);
                break;
            case 4:
                HomeActivity$fixRefresh$1.invokeRefreshCallback((HomeLocationCallback) target, param0);
                break;
            case 5:
                SpeedoMeterActivity.invokeLocationCallback((MultiCallback) target, param0);
                break;
            case 6:
                SpeedoMeterActivity.invokeTripLocationCallback((SpeedoMeterTripLocationCallback) target, param0);
                break;
            case 9:
                TimezonalActivity.invokeLocationCallback((TimezonalCallback) target, param0);
                break;
            default:
                WeatherActivity.invokeLocationCallback((MultiCallback) target, param0);
                break;
        }
    }

    @Override
    public w1.v1_2 w(View view, w1.v1_2 insets) {
        switch (action) {
            case 1:
                return AreaCalculatorSavedPlaces.applyWindowInsets((AreaCalculatorSavedPlaces) target, view, insets);
            case 7:
                return SplashActivity.applyWindowInsets((SplashActivity) target, view, insets);
            case 8:
                return TermsnConditonsActivity.applyWebViewInsets((WebView) target, view, insets);
            case 0:
                return AltimeterActivity.applyBottomInsetMargins((tc.k_2) target, view, insets);
            default:
                return WeatherActivity.applyWindowInsets((WeatherActivity) target, view, insets);
        }
    }
}

/*
 * Serves both as a Play services success listener and as a window-insets listener, with the action
 * code picking the static handler and the type the captured target is cast to. Success results go
 * to location or refresh callbacks on HomeActivity, SpeedoMeterActivity, TimezonalActivity or
 * WeatherActivity, while insets go to helpers for several screens.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;
import android.webkit.WebView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnSuccessListener;

/** Forwards onSuccess to captured callbacks and applies window insets to captured views. */
public final class ViewInsetsCallback implements OnApplyWindowInsetsListener, OnSuccessListener<Object> {
    /**
     * Its type depends on action: a callback object for the onSuccess codes 2 to 6 and 9, and a
     * screen, WebView or Triple for the insets codes 0, 1, 7 and 8.
     */
    public final Object target;
    public final int action;

    public ViewInsetsCallback(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onSuccess(Object param0) {
        // Codes 2, 3 and 4 all cast to HomeLocationCallback but call different HomeActivity
        // methods; any code without a case here, including the insets codes, takes the
        // WeatherActivity branch and needs a MultiCallback target.
        switch (action) {
            case 2:
                HomeActivity.invokeLocationListener((HomeLocationCallback) target, param0);
                break;
            case 3:
                HomeActivity.invokeLocationCallback((HomeLocationCallback) target, param0);
                break;
            case 4:
                HomeActivity.invokeRefreshCallback((HomeLocationCallback) target, param0);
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
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Any code without a case here, including the onSuccess codes, expects a WeatherActivity
        // target, so an instance works only through the method its code was chosen for.
        switch (action) {
            case 1:
                return AreaCalculatorSavedPlaces.applyWindowInsets((AreaCalculatorSavedPlaces) target, view, insets);
            case 7:
                return SplashActivity.applyWindowInsets((SplashActivity) target, view, insets);
            case 8:
                return TermsnConditonsActivity.applyWebViewInsets((WebView) target, view, insets);
            case 0:
                return AltimeterActivity.applyBottomInsetMargins((kotlin.Triple) target, view, insets);
            default:
                return WeatherActivity.applyWindowInsets((WeatherActivity) target, view, insets);
        }
    }
}

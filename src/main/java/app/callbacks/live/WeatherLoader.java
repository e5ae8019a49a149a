package app.callbacks.live;

import android.content.Context;

import androidx.core.content.ContextCompat;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.listeners.WeatherService;
import compass.flashlight.speedometer.presentation.WeatherActivity;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import compat.ResponseCallback;

// Fetches weather data with caching
public final class WeatherLoader {
    public final Lazy weatherService;
    public String lastKey;
    public long lastFetchTime;
    public volatile Conditions weatherCache;
    public Call pendingCall;
    /** Told when a reply has been stored in weatherCache. */
    public Runnable listener;

    // Creates loader with lazy service initialization: OpenWeather on Retrofit at the
    // weather_owm_base_url setting, its replies on the main thread.
    public WeatherLoader(Context context) {
        this.weatherService = LazyKt.lazy(() -> new Retrofit.Builder()
                .baseUrl(WeatherActivity.baseUrl(context, WeatherActivity.KEY_OWM_BASE_URL, R.string.weather_owm_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()
                .create(WeatherService.class));
    }

    // Fetches weather if cache is stale
    public final void fetch(double lat, double lng) {
        // Rounding to two decimals in the US locale makes nearby positions share one key whatever
        // the device locale.
        String key = String.format(Locale.US, "%.2f,%.2f", Arrays.copyOf(new Object[]{lat, lng}, 2));
        // Results stay fresh for 600000 ms, which is ten minutes.
        boolean cacheValid = System.currentTimeMillis() - this.lastFetchTime < 600000;
        if (key.equals(this.lastKey) && cacheValid && this.weatherCache != null) return;
        // Only one request runs at a time; new calls are ignored while one is pending.
        if (this.pendingCall != null) return;

        Call call = ((WeatherService) this.weatherService.getValue()).getCurrentWeather(lat, lng, "metric", "YOUR_API_KEY");
        this.pendingCall = call;
        call.enqueue(new ResponseCallback(this, 7, key));
    }
}

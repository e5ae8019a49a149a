package app.callbacks.live;

import compass.flashlight.speedometer.listeners.WeatherService;

import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;

import compat.ResponseCallback;
import lang.SynchronizedLazy;

// Fetches weather data with caching
public final class WeatherLoader {
    public final SynchronizedLazy weatherService;
    public String lastKey;
    public long lastFetchTime;
    public volatile Conditions weatherCache;
    public Call pendingCall;

    // Creates loader with lazy service initialization
    public WeatherLoader() {
        this.weatherService = new SynchronizedLazy(new androidx.room.h_2(23));
    }

    // Fetches weather if cache is stale
    public final void fetchWeather(double lat, double lng) {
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

package compat;

import app.callbacks.live.Conditions;
import app.callbacks.live.WeatherLoader;
import compass.flashlight.speedometer.model.Weather;
import compass.flashlight.speedometer.model.WeatherResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit reply handler; kind selects the owner:
 *
 * kind = 7 — the GPS camera's WeatherLoader: the reply for the place [arg] (its cache key) becomes
 * its Conditions; the pending call is cleared whether the request succeeds or fails.
 */
public final class ResponseCallback implements Callback {
    private final Object owner;
    private final int kind;
    private final Object arg;

    public ResponseCallback(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (kind) {
            case 7: {
                WeatherLoader loader = (WeatherLoader) owner;
                // Cleared before the checks below, so an error reply or an empty body still lets
                // the next request start.
                loader.pendingCall = null;
                WeatherResponse body = (WeatherResponse) response.body();
                // On an error status or empty body, the previous cache, key and fetch time stay as
                // they were.
                if (!response.isSuccessful() || body == null) return;
                // Only the first condition is used; an empty list gives a null condition id, which
                // shows as unknown.
                Weather weather = body.getWeather().isEmpty() ? null : body.getWeather().get(0);
                loader.weatherCache = new Conditions((float) body.getMain().getTemp(), weather != null ? weather.getId() : null);
                // The key and time are set together with the cache, so the cached conditions
                // always belong to lastKey.
                loader.lastKey = (String) arg;
                loader.lastFetchTime = System.currentTimeMillis();
                // The listener runs only after a successful update, never on failure.
                if (loader.listener != null) loader.listener.run();
                return;
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        switch (kind) {
            case 7:
                ((WeatherLoader) owner).pendingCall = null;
                return;
        }
    }
}

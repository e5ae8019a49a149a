package app.analytics.feature;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.Firebase;
import com.google.firebase.analytics.AnalyticsKt;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Feature analytics via Firebase: feature opens with their entry point,
 * and the country and language of the user's locale.
 */
public final class FeatureAnalytics {
    /**
     * Built on first use and reused by every call below.
     */
    public static final Lazy<FirebaseAnalytics> analyticsLazy = LazyKt.lazy(() -> AnalyticsKt.getAnalytics(Firebase.INSTANCE));

    public static FirebaseAnalytics getAnalytics() {
        return (FirebaseAnalytics) analyticsLazy.getValue();
    }

    /**
     * Log a "feature_open" event with the feature name, the entry point
     * and the country of the default locale.
     *
     * @param featureName feature identifier
     * @param entryPoint  how the user arrived
     */
    public static void logFeatureOpen(String featureName, String entryPoint) {
        // Both arguments must be non-null or this throws before anything is logged.
        Objects.requireNonNull(featureName);
        Objects.requireNonNull(entryPoint);
        var bundle = new Bundle();
        bundle.putString("feature_name", featureName);
        bundle.putString("entry_point", entryPoint);
        // Only the country code is sent under "locale", not the language; it can be empty when the
        // default locale has no country.
        bundle.putString("locale", Locale.getDefault().getCountry());
        getAnalytics().logEvent("feature_open", bundle);
    }

    /**
     * Set the country and language of the default locale as user properties.
     */
    public static void logUserLocale(Context context) {
        var locale = Locale.getDefault();
        getAnalytics().setUserProperty("user_country", locale.getCountry());
        getAnalytics().setUserProperty("user_language", locale.getLanguage());
    }
}

package compass.flashlight.speedometer.utils;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import uc.x_2;

public final class DeepLinks {
    public static final String DATA_KEY = "feature";
    public static final String EXTRA_FEATURE = "extra_deeplink_feature";
    public static final String HOST = "open";
    public static final DeepLinks INSTANCE = new DeepLinks();
    public static final String SCHEME = "compass360";
    /**
     * Volatile so a feature remembered on one thread is seen by consumePending on another.
     */
    private static volatile String pending = null;
    private static final Map<String, String> SLUGS = x_2.A(new tc.f_2[]{new tc.f_2("compass", "Compass"), new tc.f_2("speedometer", "Speedometer"), new tc.f_2("speed", "Speedometer"), new tc.f_2("weather", "Weather"), new tc.f_2("forecast", "Weather"), new tc.f_2("altimeter", "Altimeter"), new tc.f_2("altitude", "Altimeter"), new tc.f_2("location", "My Location"), new tc.f_2("my-location", "My Location"), new tc.f_2("area", "Area Calculator"), new tc.f_2("area-calculator", "Area Calculator"), new tc.f_2("timezones", "Time Zones"), new tc.f_2("world-clock", "Time Zones"), new tc.f_2("clock", "Time Zones"), new tc.f_2("flashlight", "Flashlight"), new tc.f_2("torch", "Flashlight"), new tc.f_2("level", "Bubble Level"), new tc.f_2("bubble-level", "Bubble Level"), new tc.f_2("ar", "AR Measure"), new tc.f_2("ar-measure", "AR Measure"), new tc.f_2("geotag", "Geo Photo"), new tc.f_2("geo-tag", "Geo Photo"), new tc.f_2("peldetec", "Geo Photo"), new tc.f_2("geo-photo", "Geo Photo"), new tc.f_2("camera", "Geo Photo"), new tc.f_2("gps-camera", "Geo Photo"), new tc.f_2("trail-retrace", "Trail Retrace"), new tc.f_2("trail", "Trail Retrace"), new tc.f_2("distance", "Distance"), new tc.f_2("distance-measure", "Distance"), new tc.f_2("measure", "Distance")});

    private DeepLinks() {
    }

    /**
     * The feature query parameter is used first, then the last path segment, then the host. A host
     * of "open" counts as no slug.
     */
    private final String slugFromUri(Uri uri) {
        String queryParameter;
        if (uri == null || (queryParameter = uri.getQueryParameter("feature")) == null) {
            List<String> segments = uri != null ? uri.getPathSegments() : null;
            if (segments != null) {
                if (!segments.isEmpty()) {
                    // Takes the last path segment as the slug.
                    return (String) uc.k_2.R(segments);
                }
            }
            String host = uri != null ? uri.getHost() : null;
            if (host == null || host.equals("open")) {
                return null;
            }
            return host;
        }
        return queryParameter;
    }

    public final String featureFor(String slug) {
        if (slug == null) {
            return null;
        }
        // The input is trimmed and lowercased with Locale.ROOT, so the lookup is case-insensitive
        // and unaffected by the device locale.
        String trimmed = pd.e_2.m0(slug).toString();
        if (trimmed == null) {
            return null;
        }
        String lowercase = trimmed.toLowerCase(Locale.ROOT);
        return SLUGS.get(lowercase);
    }

    /**
     * A null argument leaves any earlier pending feature in place.
     */
    public final void remember(String feature) {
        if (feature != null) {
            pending = feature;
        }
    }

    /**
     * Sources are checked in order: the explicit extra, the feature extra, then the URI. An extra
     * that is not recognised falls through to the next source.
     */
    public final String fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String direct = intent.getStringExtra("extra_deeplink_feature");
        if (direct != null) {
            // The extra may already hold a canonical name such as "Geo Photo", which is not itself
            // a key in SLUGS.
            if (SLUGS.values().contains(direct)) {
                return direct;
            }
            String mapped = featureFor(direct);
            if (mapped != null) {
                return mapped;
            }
        }
        String fromData = featureFor(intent.getStringExtra(DATA_KEY));
        if (fromData != null) {
            return fromData;
        }
        return featureFor(slugFromUri(intent.getData()));
    }

    /**
     * Returns the pending feature at most once, then clears it. The read and clear are separate
     * steps, so two threads calling at once could both get the same value.
     */
    public final String consumePending() {
        String value = pending;
        pending = null;
        return value;
    }
}

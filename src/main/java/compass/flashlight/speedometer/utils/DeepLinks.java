package compass.flashlight.speedometer.utils;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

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
    private static final Map<String, String> SLUGS = MapsKt.mapOf(new Pair[]{new Pair("compass", "Compass"), new Pair("speedometer", "Speedometer"), new Pair("speed", "Speedometer"), new Pair("weather", "Weather"), new Pair("forecast", "Weather"), new Pair("altimeter", "Altimeter"), new Pair("altitude", "Altimeter"), new Pair("location", "My Location"), new Pair("my-location", "My Location"), new Pair("area", "Area Calculator"), new Pair("area-calculator", "Area Calculator"), new Pair("timezones", "Time Zones"), new Pair("world-clock", "Time Zones"), new Pair("clock", "Time Zones"), new Pair("flashlight", "Flashlight"), new Pair("torch", "Flashlight"), new Pair("level", "Bubble Level"), new Pair("bubble-level", "Bubble Level"), new Pair("ar", "AR Measure"), new Pair("ar-measure", "AR Measure"), new Pair("geotag", "Geo Photo"), new Pair("geo-tag", "Geo Photo"), new Pair("peldetec", "Geo Photo"), new Pair("geo-photo", "Geo Photo"), new Pair("camera", "Geo Photo"), new Pair("gps-camera", "Geo Photo"), new Pair("trail-retrace", "Trail Retrace"), new Pair("trail", "Trail Retrace"), new Pair("distance", "Distance"), new Pair("distance-measure", "Distance"), new Pair("measure", "Distance")});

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
                    return (String) CollectionsKt.last(segments);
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
        String trimmed = StringsKt.trim(slug).toString();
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

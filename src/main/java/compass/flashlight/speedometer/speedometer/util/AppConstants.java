package compass.flashlight.speedometer.speedometer.util;

/**
 * Intervals are in milliseconds and displacement in meters; the two intervals are equal, so
 * updates arrive no faster than every 3 seconds.
 */
public final class AppConstants {
    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final int UPDATE_INTERVAL = 3000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public static final int FATEST_INTERVAL = 3000;

    /**
     * default Min distance between location change to get update in meters
     */
    public static final int DISPLACEMENT = 10;

}

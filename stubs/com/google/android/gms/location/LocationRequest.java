// Stand-in for Google Play services location's LocationRequest, which needs the Play services host
// app. It holds what the stand-in FusedLocationProviderClient passes to the platform LocationManager
// (the fastest interval and smallest displacement) and the number of updates to deliver. Defaults
// are the real ones: create() asks for balanced power every hour, at most every ten minutes.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    private int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3_600_000L;
    private long fastestInterval = 600_000L;
    private boolean fastestIntervalSet;
    private float smallestDisplacement;
    private int maxUpdates = Integer.MAX_VALUE;

    public LocationRequest() {}

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Any value is kept; the real class rejects an unknown priority with IllegalArgumentException.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /** Sets the interval; like the real library, the fastest interval follows it unless set. */
    public LocationRequest setInterval(long millis) {
        // A negative interval is kept here, whereas the real class throws
        // IllegalArgumentException.
        if (!fastestIntervalSet) {
            fastestInterval = millis / 6;
        }
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        fastestIntervalSet = true;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    int getMaxUpdates() {
        return maxUpdates;
    }

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private long minUpdateIntervalMillis = -1L;
        private int maxUpdates = Integer.MAX_VALUE;

        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
            this.intervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            minUpdateIntervalMillis = millis;
            return this;
        }

        public Builder setMaxUpdates(int maxUpdates) {
            this.maxUpdates = maxUpdates;
            return this;
        }

        /** The platform has no such wait: the first fix a provider reports is delivered. */
        public Builder setWaitForAccurateLocation(boolean wait) {
            return this;
        }

        /** Without a minimum update interval, updates come no faster than the interval. */
        public LocationRequest build() {
            LocationRequest request = new LocationRequest();
            request.priority = priority;
            request.interval = intervalMillis;
            request.fastestInterval = minUpdateIntervalMillis < 0 ? intervalMillis : Math.min(minUpdateIntervalMillis, intervalMillis);
            request.fastestIntervalSet = true;
            request.maxUpdates = maxUpdates;
            return request;
        }
    }
}

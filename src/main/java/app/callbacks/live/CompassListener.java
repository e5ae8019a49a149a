package app.callbacks.live;

import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity;
import compass.flashlight.speedometer.utils.CompassSensorManager;

// Listens to compass heading updates and refreshes overlay
public final class CompassListener implements CompassSensorManager.Listener {
    public final GeoPhotoActivity activity;

    // Creates compass listener with target activity
    public CompassListener(GeoPhotoActivity activity) {
        this.activity = activity;
    }

    // Updates overlay when heading changes
    @Override
    public final void onHeading(float deg) {
        // NaN and infinite readings are dropped so the overlay never shows them.
        if (!Float.isNaN(deg) && !Float.isInfinite(deg)) {
            Float heading = Float.valueOf(deg);
            this.activity.headingDegrees = heading;
            this.activity.refreshOverlay();
        }
    }
}

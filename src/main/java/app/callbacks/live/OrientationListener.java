package app.callbacks.live;

import android.view.OrientationEventListener;

import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity;

// Listens to device orientation changes and rotates UI controls
public final class OrientationListener extends OrientationEventListener {
    public final GeoPhotoActivity activity;

    // Creates orientation listener with target activity
    public OrientationListener(GeoPhotoActivity activity) {
        // The rate argument 3 is passed as SensorManager.SENSOR_DELAY_NORMAL.
        super(activity, 3);
        this.activity = activity;
    }

    // Processes orientation changes and rotates UI accordingly
    @Override
    public final void onOrientationChanged(int orientation) {
        GeoPhotoActivity activity = this.activity;
        // Disables itself once the activity is destroyed so it stops calling into it.
        if (activity.isDestroyed()) {
            disable();
            return;
        }

        if (orientation != -1) {
            // Degrees 75 to 134 give 2, degrees 225 to 289 give 1, and the rest give 0; the ranges
            // are asymmetric.
            int rotation = (75 <= orientation && orientation < 135) ? 2 :
                    (225 <= orientation && orientation < 290) ? 1 : 0;

            // Controls rotate only when the bucket changes: 1 is 90 degrees and 2 is -90.
            if (rotation != activity.pendingRotation) {
                activity.pendingRotation = rotation;
                activity.rotateControls(rotation == 1 ? 90 : rotation == 2 ? -90 : 0);
            }
        }
    }
}

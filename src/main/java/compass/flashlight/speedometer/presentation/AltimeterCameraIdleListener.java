/*
 * Routes a Google Maps camera-idle event to one of three static AltimeterActivity handlers, picked
 * by the action code fixed at construction and passed the bound activity.
 */
package compass.flashlight.speedometer.presentation;

import com.google.android.gms.maps.GoogleMap;

/** Camera idle listener for AltimeterActivity's maps. */
public final class AltimeterCameraIdleListener implements GoogleMap.OnCameraIdleListener {
    public final AltimeterActivity altimeterActivity;
    /**
     * Values 0 and 1 each have their own branch; every other value, negative ones included, takes
     * the explore branch.
     */
    public final int action;

    public AltimeterCameraIdleListener(AltimeterActivity altimeterActivity, int action) {
        this.altimeterActivity = altimeterActivity;
        this.action = action;
    }

    @Override
    public final void onCameraIdle() {
        switch (action) {
            case 0:
                AltimeterActivity.onCameraMoveBubble(altimeterActivity);
                break;
            case 1:
                AltimeterActivity.positionBubbleOnToggle(altimeterActivity);
                break;
            default:
                AltimeterActivity.onExploreCameraIdle(altimeterActivity);
                break;
        }
    }
}

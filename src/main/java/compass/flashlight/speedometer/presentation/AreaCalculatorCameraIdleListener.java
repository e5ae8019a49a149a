/*
 * Sends a camera-idle event from the AreaCalculator map to one of two static handlers: action 0
 * calls dispatchMapReady, any other value calls onMapCameraIdle.
 */
package compass.flashlight.speedometer.presentation;

import com.google.android.gms.maps.GoogleMap;

/** Camera idle listener for AreaCalculator's map. */
public final class AreaCalculatorCameraIdleListener implements GoogleMap.OnCameraIdleListener {
    public final AreaCalculator areaCalculator;
    /**
     * Fixed for the listener's lifetime, so each handler needs its own instance.
     */
    public final int action;

    public AreaCalculatorCameraIdleListener(AreaCalculator areaCalculator, int action) {
        this.areaCalculator = areaCalculator;
        this.action = action;
    }

    @Override
    public final void onCameraIdle() {
        switch (action) {
            case 0:
                AreaCalculator.dispatchMapReady(areaCalculator);
                break;
            default:
                AreaCalculator.onMapCameraIdle(areaCalculator);
                break;
        }
    }
}

/*
 * Feeds compass callbacks into the waypoint activity. Each heading is stored, then drives
 * updateNavigation. Accuracy at or below 1 fades the calibration overlay in only once, with
 * initialized blocking repeats until accuracy rises above 1 again.
 */
package app.measure

import compass.flashlight.speedometer.tools.ArWaypointNavActivity
import compass.flashlight.speedometer.utils.CompassSensorManager

class ArWaypointCompassListener(
    private val activity: ArWaypointNavActivity
) : CompassSensorManager.Listener {
    override fun onAccuracy(level: Int) {
        if (level <= 1) {
            if (!activity.initialized) {
                activity.initialized = true
                activity.calibrationOverlay.fadeIn()
                return
            }
            return
        }
        activity.initialized = false
        activity.calibrationOverlay.fadeOut()
    }
    override fun onHeading(degrees: Float) {
        activity.headingDegrees = degrees
        activity.updateNavigation()
    }
}

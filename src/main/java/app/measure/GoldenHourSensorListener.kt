/*
 * Feeds heading and gravity readings from the compass sensor manager into the golden-hour compass
 * view.
 */
package app.measure

import compass.flashlight.speedometer.customview.CompassView
import compass.flashlight.speedometer.tools.GoldenHourActivity
import compass.flashlight.speedometer.utils.CompassSensorManager

/** Drives the golden-hour compass from heading and gravity readings. */
class GoldenHourSensorListener(
    val activity: GoldenHourActivity,
) : CompassSensorManager.Listener {

    override fun onHeading(headingDeg: Float) {
        // The double modulo keeps the value in [0, 360) even for negative sums: a heading of 10
        // with an offset of -30 gives -20, which becomes 340.
        val relative = ((headingDeg + activity.headingOffset) % 360f + 360f) % 360f
        activity.compassView.setAzimuth_degree(relative.toInt())
    }

    override fun onGravity(x: Float, y: Float, z: Float) {
        val view: CompassView = activity.compassView
        // Readings with a NaN or infinite part are dropped, so the view keeps its last gravity
        // target.
        if (x.isFinite() && y.isFinite() && z.isFinite()) {
            view.targetGravityX = x
            view.targetGravityY = y
            view.targetGravityZ = z
            view.invalidate()
        }
    }
}

/*
 * A deferred action that runs as a plain function, passed by ArMeasureClickListener as a confirm
 * callback. It closes the activity, opens this app's system details page, or queues event 13
 * (action 2) or 12 (any other) on the GL thread.
 */
package app.measure

import android.content.Intent
import android.net.Uri

import compass.flashlight.speedometer.tools.ArMeasureActivity

class ArMeasureRunnable(
    private val activity: ArMeasureActivity,
    private val action: Int,
) : () -> Unit
{
    override fun invoke()
    {
        when (action) {
            0 -> activity.finish()
            1 -> activity.startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.packageName, null)))
            2 -> activity.glSurfaceView.queueEvent(ArMeasureEventRunnable(activity, 13))
            else -> activity.glSurfaceView.queueEvent(ArMeasureEventRunnable(activity, 12))
        }
    }
}

package app.callbacks.live

import android.view.animation.OvershootInterpolator
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity

/**
 * Posted `Runnable` for [GeoPhotoActivity]. [kind] selects the task:
 *
 * kind = 0 — refresh the project banner while the activity is alive,
 * kind = 1 — rotate the controls to the stored rotation,
 * kind = 2 — scale the last-media thumbnail back to its normal size.
 */
class PeldeTecDelayedTask(
    private val activity: GeoPhotoActivity,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // The task may run after the activity has started finishing, so the banner is only
            // refreshed while it is alive.
            0 -> if (!activity.isFinishing && !activity.isDestroyed) {
                activity.refreshProjectBanner()
            }
            // The rotation is read when the task runs, not when it was posted, so the latest value
            // is used.
            1 -> activity.rotateControls(activity.controlsRotation)
            else -> activity.lastMediaThumb.animate()
                .scaleX(1f).scaleY(1f)
                .setDuration(160).setInterpolator(OvershootInterpolator())
                .start()
        }
    }
}

package app.measure

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.camera.core.TorchState

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.ArWaypointNavActivity
import compass.flashlight.speedometer.utils.ShareUtils

/**
 * The AR waypoint screen's buttons, by action: 0 opens the waypoint in a map app under its name,
 * 1 and 6 close, 2 toggles the torch, 3 unlocks the direction and redraws, 4 toggles the lock,
 * 5 shares the waypoint, the rest opens turn-by-turn navigation to it.
 */
class ArWaypointClickListener(
    private val activity: ArWaypointNavActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The waypoint name is URI-encoded because it goes inside the label parentheses of
                // the geo query.
                val geo = "geo:" + activity.targetLat + "," + activity.targetLng + "?q=" + activity.targetLat + "," + activity.targetLng + "(" + Uri.encode(activity.waypointName) + ")"
                activity.openMapLink(geo)
            }
            1 -> activity.finish()
            2 -> {
                // The bound camera (no camera before the preview is bound).
                val camera = activity.overlayRenderer
                if (camera != null) {
                    // Does nothing if there is no renderer or the camera has no flash unit.
                    if (camera.cameraInfo.hasFlashUnit()) {
                        // The torch state is flipped first, then drives both the torch and the
                        // button background.
                        val torchOn = camera.cameraInfo.torchState.value != TorchState.ON
                        camera.cameraControl.enableTorch(torchOn)
                        activity.btnLight.setBackgroundResource(if (torchOn) R.drawable.bg_ar_circle_accent else R.drawable.bg_ar_circle_btn)
                    }
                }
            }
            3 -> {
                // Unlocks the direction and then recomputes navigation straight away.
                activity.directionLocked = false
                activity.updateLockButton()
                activity.updateNavigation()
            }
            4 -> {
                activity.directionLocked = !activity.directionLocked
                activity.updateLockButton()
            }
            5 -> {
                // The coordinates are joined unencoded after q=, for example 12.5,-3.25.
                val share = activity.waypointName + "\nhttps://maps.google.com/?q=" + activity.targetLat + "," + activity.targetLng
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(activity, share))
                activity.startActivity(Intent.createChooser(intent, null))
            }
            6 -> activity.finish()
            else -> activity.openMapLink("google.navigation:q=" + activity.targetLat + "," + activity.targetLng)
        }
    }
}

package app.measure

import android.content.Intent
import android.net.Uri
import android.view.View

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.ArWaypointNavActivity
import compass.flashlight.speedometer.utils.ShareUtils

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
                val renderer = activity.overlayRenderer
                if (renderer != null) {
                    val camera = renderer.camera
                    // Does nothing if there is no renderer or the camera has no flash unit.
                    if (camera.cameraInfo.state.hasFlashUnit()) {
                        // hasLocationFix is used here as the torch on state; it is flipped first,
                        // then drives both the torch and the button background.
                        activity.hasLocationFix = !activity.hasLocationFix
                        camera.cameraControl.enableTorch(activity.hasLocationFix)
                        activity.btnLight.setBackgroundResource(if (activity.hasLocationFix) R.drawable.bg_ar_circle_accent else R.drawable.bg_ar_circle_btn)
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

/*
 * Flips one of two bubble-level states on the activity each time it is invoked. The `kind` value
 * picks which one. The camera branch reads `cameraMode` and either starts the camera or tears it
 * down. It then refreshes the UI, logs the new state and saves it under `level_camera_mode`. The
 * other branch flips `wasHapticTriggered` and copies it to every lockable view and label. The
 * activity's fields hold all the state, so repeated calls alternate.
 */
package app.measure

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.analytics.feature.FeatureAnalytics
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.BubbleLevelActivity

/** Bubble level toggles: 0 switches the camera background, any other kind locks or unlocks the readings. */
class BubbleLevelToggle(
    val activity: BubbleLevelActivity,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            // Camera background toggle; asks for the camera permission first if it is missing.
            0 -> {
                if (!activity.cameraMode) {
                    val granted = ContextCompat.checkSelfPermission(
                        activity, Manifest.permission.CAMERA,
                    ) == PackageManager.PERMISSION_GRANTED
                    if (!granted) {
                        ActivityCompat.requestPermissions(
                            activity, arrayOf(Manifest.permission.CAMERA),
                            5050,
                        )
                        // Returning here skips the UI refresh, the analytics event and the saved
                        // preference, so `cameraMode` stays false and nothing is recorded while
                        // the permission request with code 5050 is pending.
                        return Unit
                    }
                    activity.cameraMode = true
                    activity.startCamera()
                } else {
                    activity.cameraMode = false
                    activity.cameraProvider?.unbindAll()
                    // The safe call skips `unbindAll` when no provider was ever set, and both
                    // references are cleared either way.
                    activity.cameraProvider = null
                    activity.cameraBinding = null
                }
                activity.updateCameraUi()
                FeatureAnalytics.analytics.logEvent("level_camera", Bundle().apply {
                    putBoolean("enabled", activity.cameraMode)
                })
                // This runs after the branch has settled `cameraMode`, so the stored flag and the
                // logged flag match what the UI shows.
                activity.getSharedPreferences("compass_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("level_camera_mode", activity.cameraMode)
                    .apply()
            }

            // Lock / unlock the readings.
            else -> {
                // Every line below reads the flipped flag, so all four views lock or unlock
                // together; true shows the unlock label and the "on" hold status.
                activity.wasHapticTriggered = !activity.wasHapticTriggered
                activity.bubbleView.setLocked(activity.wasHapticTriggered)
                activity.tubePitch.setLocked(activity.wasHapticTriggered)
                activity.tubeRoll.setLocked(activity.wasHapticTriggered)
                activity.clinometerView.setLocked(activity.wasHapticTriggered)
                activity.tvLock.setText(
                    if (activity.wasHapticTriggered) R.string.level_unlock else R.string.level_lock,
                )
                activity.btnLock.isSelected = activity.wasHapticTriggered
                activity.tvHoldValue.setText(
                    if (activity.wasHapticTriggered) R.string.flash_status_on else R.string.flash_status_off,
                )
            }
        }
        return Unit
    }
}

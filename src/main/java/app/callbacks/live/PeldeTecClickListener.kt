/*
 * Runs whichever button handler the action code fixed at construction selects, mostly by changing
 * fields on the GeoPhotoActivity and then calling updateToggleIcons so the toggles show the new
 * state. Aspect ratio and lens changes also restart the camera, while timer and flash changes do
 * not. Project handlers read and write the shared ActiveProjectStore preferences. Navigation is
 * never started directly; it goes through FeatureAdManager.beforeAction with a NavigationAction.
 */
package app.callbacks.live

import android.content.Intent
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.data.ActiveProjectStore

/**
 * `OnClickListener` for [GeoPhotoActivity]'s buttons. [action] selects
 * which handler runs.
 *
 * action = 0, 1, 2 and the default — navigation after the ad check,
 * action = 3 — timer, 4 — flash, 5 — aspect ratio, 6 — camera flip,
 * action = 7 — open the active project, 8 — pause/resume the active
 * project, 9 — stop project dialog, 10 — back, 11 — shutter.
 */
class PeldeTecClickListener(
    private val activity: GeoPhotoActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // Actions 0, 1 and 2 pass navigation codes 3, 2 and 1, so the codes run in reverse,
            // and the default branch passes 0.
            0 -> FeatureAdManager.beforeAction(activity, NavigationAction(activity, 3))
            1 -> FeatureAdManager.beforeAction(activity, NavigationAction(activity, 2))
            2 -> FeatureAdManager.beforeAction(activity, NavigationAction(activity, 1))
            3 -> {
                // Cycle: OFF → 3s → 10s → OFF
                activity.timerSeconds = when (activity.timerSeconds) {
                    // For example, 3 becomes 10, while 10 or any unexpected value such as 5 falls
                    // to else and resets to 0.
                    0 -> 3
                    3 -> 10
                    else -> 0
                }
                activity.updateToggleIcons()
            }
            4 -> {
                // Cycle the flash mode: 2 → 1 → 0 → 2
                activity.flashMode = when (activity.flashMode) {
                    // Any value other than 1 or 2, including 0, becomes 2, so the stored mode
                    // always ends in the range 0..2.
                    1 -> 0
                    2 -> 1
                    else -> 2
                }
                val mode = activity.flashMode
                val imageCapture = activity.imageCapture
                // With no capture use case yet, only the activity field and the icons change.
                if (imageCapture != null) {
                    android.util.Log.d("ImageCapture", "setFlashMode: flashMode = $mode")
                    if (mode != 0 && mode != 1 && mode != 2) {
                        throw IllegalArgumentException("Invalid flash mode: $mode")
                    }
                    imageCapture.flashMode = mode
                }
                activity.updateToggleIcons()
            }
            5 -> {
                // Cycle: 16:9 → FULL (Max) → 4:3 → 16:9
                activity.aspectRatio = when (activity.aspectRatio) {
                    AspectRatio.RATIO_16_9 -> AspectRatio.FULL
                    AspectRatio.FULL -> AspectRatio.RATIO_4_3
                    AspectRatio.RATIO_4_3 -> AspectRatio.RATIO_16_9
                }
                activity.updateToggleIcons()
                // Unlike the timer and flash handlers, this one restarts the camera after every
                // ratio change.
                activity.startCamera()
            }
            6 -> {
                // Only a value of exactly 1 becomes 0; every other value becomes 1.
                activity.lensFacing = if (activity.lensFacing == 1) 0 else 1
                activity.updateToggleIcons()
                activity.startCamera()
            }
            7 -> {
                val projectId = ActiveProjectStore.getInstance(activity.applicationContext)
                    .getActiveProjectId()
                // With no active project the tap does nothing, and runCatching discards any
                // failure to start the detail screen.
                if (projectId != null) {
                    runCatching {
                        activity.startActivity(
                            Intent(activity, compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity::class.java)
                                .putExtra("extra_project_id", projectId)
                        )
                    }
                }
            }
            8 -> {
                // Flip the "paused" flag of the active project.
                val activeStore = ActiveProjectStore.getInstance(activity.applicationContext)
                val prefs = activeStore.prefs
                // The stored preference, not the LiveData, decides the current state; for example,
                // false is written back as true.
                val wasPaused = prefs.getBoolean("active_project_paused", false)
                prefs.edit().putBoolean("active_project_paused", !wasPaused).apply()
                // The LiveData is updated with the same value as the preference so that its
                // observers stay in step.
                activeStore.activeProjectPausedLive.value = !wasPaused
                // The toast reports the new state: a project that was running shows the paused
                // message.
                activity.showToast(
                    if (!wasPaused) R.string.geo_photo_project_paused_toast
                    else R.string.geo_photo_project_resumed_toast
                )
                activity.refreshProjectBanner()
            }
            // Cancel only dismisses the dialog. OK hands off to PeldeTecDialogClickListener with
            // code 0.
            9 -> MaterialAlertDialogBuilder(activity, R.style.PremiumAlertDialog).apply {
                setMessage(context.getText(R.string.geo_photo_project_stop_message))
                setNegativeButton(android.R.string.cancel, null)
                setPositiveButton(android.R.string.ok, PeldeTecDialogClickListener(activity, 0))
                show()
            }
            10 -> activity.finish()
            11 -> {
                @Suppress("DEPRECATION")
                runCatching {
                    // CONFIRM is used from API 30 (R) onward and CONTEXT_CLICK below that. Any
                    // failure is discarded, so the shutter logic below still runs.
                    view.performHapticFeedback(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            HapticFeedbackConstants.CONFIRM
                        else
                            HapticFeedbackConstants.CONTEXT_CLICK
                    )
                }
                // A pending countdown always takes priority. Otherwise a timer of 0 or less
                // captures at once, and a timer of 10 starts startCountdown(10).
                val pendingTimer = activity.countdownTask
                if (pendingTimer != null) {
                    // Cancel an in-flight timer — second tap stops the countdown.
                    activity.previewView.removeCallbacks(pendingTimer)
                    activity.countdownTask = null
                    activity.tvCountdown.visibility = View.GONE
                    activity.showToast(R.string.geo_photo_timer_off)
                } else if (activity.timerSeconds <= 0) {
                    activity.capturePeldeTec()
                } else {
                    activity.startCountdown(activity.timerSeconds)
                }
            }
            else -> FeatureAdManager.beforeAction(activity, NavigationAction(activity, 0))
        }
    }
}

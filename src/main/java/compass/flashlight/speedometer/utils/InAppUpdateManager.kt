package compass.flashlight.speedometer.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import compass.flashlight.speedometer.R

/**
 * In-app updates through Google Play Core.
 *
 * Public entry points:
 *  - [checkForImmediateUpdate] — same as [checkForUpdate].
 *  - [checkForUpdate] — blocking update when [shouldBlock] applies, otherwise a
 *    daily-limited flexible prompt.
 *  - [resumeStalledUpdate] — call from the host activity's [Activity.onResume]
 *    to recover from a closed blocking update or an already-downloaded flexible.
 */
object InAppUpdateManager {

    private const val TAG = "InAppUpdateManager"

    // Thresholds use the coarse Play update-priority scale (0–5).
    private const val PRIORITY_BLOCK_SOON = 2 // block at >= this once SOON_STALENESS_DAYS of staleness has built up
    private const val PRIORITY_BLOCK_NOW = 4  // always block immediately
    private const val SOON_STALENESS_DAYS = 2
    // Independent of the update priority: after this many days of staleness, block
    // the next update no matter what priority Play reports.
    private const val MAX_STALENESS_DAYS = 7

    private const val PREFS = "in_app_update"
    private const val KEY_LAST_PROMPT = "flexible_prompted_at"
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day between flexible prompts.
     */
    private const val FLEXIBLE_SNOOZE_MS = 24L * 60 * 60 * 1000

    /**
     * Delegates to [checkForUpdate].
     */
    fun checkForImmediateUpdate(activity: Activity, updateFlow: ActivityResultLauncher<IntentSenderRequest>) {
        checkForUpdate(activity, updateFlow)
    }

    /**
     * Checks for an available update and picks the update type (see [shouldBlock]):
     * a blocking (immediate) update when blocking applies and is allowed; otherwise a
     * flexible download, limited to once per 24h unless blocking applies.
     */
    fun checkForUpdate(activity: Activity, updateFlow: ActivityResultLauncher<IntentSenderRequest>) {
        // A new manager per call; the listener registered in startFlexible belongs to this
        // instance and is unregistered on it.
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) return@addOnSuccessListener

            val block = shouldBlock(appUpdateInfo)
            // If blocking applies but IMMEDIATE is not allowed, control falls through to a
            // flexible download that ignores the daily limit.
            if (block && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Skipping on schedule or an immediate update → blocking update now.
                launchUpdateFlow(activity, appUpdateManager, appUpdateInfo, updateFlow, AppUpdateType.IMMEDIATE)
                return@addOnSuccessListener
            }
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && (block || flexibleDue(activity))) {
                // Flexible download: skips the daily limit when blocking applies.
                startFlexible(activity, appUpdateManager, appUpdateInfo, updateFlow)
            }
        }
    }

    /**
     * Blocking applies at an immediate priority, after MAX_STALENESS_DAYS of
     * staleness, or at PRIORITY_BLOCK_SOON once SOON_STALENESS_DAYS have passed.
     */
    private fun shouldBlock(info: AppUpdateInfo): Boolean {
        return when {
            // Immediate priority → always block.
            info.updatePriority() >= PRIORITY_BLOCK_NOW -> true
            // Stale long enough, or stale and of raised priority → block.
            info.clientVersionStalenessDays() is Int -> {
                // The cast is needed because clientVersionStalenessDays() returns a nullable
                // Integer; null means Play has no staleness data, and only priority can then
                // block.
                val staleness = info.clientVersionStalenessDays() as Int
                // Staleness alone blocks at 7 days; priority 2 or 3 blocks from day 2, so priority
                // 3 with staleness 1 stays flexible.
                staleness >= MAX_STALENESS_DAYS ||
                    (info.updatePriority() >= PRIORITY_BLOCK_SOON && staleness >= SOON_STALENESS_DAYS)
            }
            else -> false
        }
    }

    /**
     * Keep a stalled update on track. Call this from the host activity's
     * [Activity.onResume] so it recovers after the user closed a blocking update
     * mid-install, or after a flexible download finished while away.
     */
    fun resumeStalledUpdate(activity: Activity, updateFlow: ActivityResultLauncher<IntentSenderRequest>) {
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            when {
                // Blocking update got cancelled — relaunch it immediately.
                appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ->
                    launchUpdateFlow(activity, appUpdateManager, appUpdateInfo, updateFlow, AppUpdateType.IMMEDIATE)
                // Flexible download already finished while away — prompt to install.
                appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED ->
                    promptToInstall(activity, appUpdateManager)
            }
        }
    }

    private fun startFlexible(
        activity: Activity,
        appUpdateManager: AppUpdateManager,
        appUpdateInfo: AppUpdateInfo,
        updateFlow: ActivityResultLauncher<IntentSenderRequest>,
    ) {
        // Register BEFORE starting the download so no state change is missed.
        var listener: InstallStateUpdatedListener? = null
        // The lambda reads listener through the captured var, which is assigned by the time any
        // state arrives, so it can unregister itself on a terminal status.
        listener = InstallStateUpdatedListener { state ->
            when (state.installStatus()) {
                InstallStatus.DOWNLOADED -> {
                    // Unregister on DOWNLOADED, FAILED and CANCELED so a listener never outlives
                    // its download; other statuses keep it registered.
                    listener?.let { appUpdateManager.unregisterListener(it) }
                    promptToInstall(activity, appUpdateManager)
                }
                InstallStatus.FAILED, InstallStatus.CANCELED -> {
                    listener?.let { appUpdateManager.unregisterListener(it) }
                }
            }
        }
        appUpdateManager.registerListener(listener)
        // The timestamp is written before the flow launches, so a launch that fails or is
        // dismissed still uses up the 24h allowance.
        markFlexiblePrompted(activity)
        launchUpdateFlow(activity, appUpdateManager, appUpdateInfo, updateFlow, AppUpdateType.FLEXIBLE)
    }

    private fun launchUpdateFlow(
        activity: Activity,
        appUpdateManager: AppUpdateManager,
        appUpdateInfo: AppUpdateInfo,
        updateFlow: ActivityResultLauncher<IntentSenderRequest>,
        updateType: Int,
    ) {
        // Don't launch when the activity is already finishing/destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        // startUpdateFlowForResult can throw when the info is stale or already consumed; it is
        // logged rather than crashing the host screen.
        runCatching {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                updateFlow,
                AppUpdateOptions.newBuilder(updateType).build(),
            )
        }.onFailure { Log.w(TAG, "Update flow not launched", it) }
    }

    private fun flexibleDue(context: Context): Boolean {
        val lastPromptedAt = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getLong(KEY_LAST_PROMPT, 0L)
        // With no stored prompt the default 0 makes the difference huge, so the first flexible
        // prompt is always due; a clock moved backwards gives a negative difference and holds the
        // prompt off.
        return System.currentTimeMillis() - lastPromptedAt >= FLEXIBLE_SNOOZE_MS
    }

    private fun markFlexiblePrompted(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putLong(KEY_LAST_PROMPT, System.currentTimeMillis())
            .apply()
    }

    private fun promptToInstall(activity: Activity, appUpdateManager: AppUpdateManager) {
        // Guard the snackbar's anchor view + activity liveness (activity finishing/destroyed).
        if (activity.isFinishing || activity.isDestroyed) return
        // The content root anchors the snackbar; without it no prompt is shown, and
        // resumeStalledUpdate offers it again on a later resume.
        val hostScreen = activity.findViewById<View>(android.R.id.content) ?: return
        val updateReady = Snackbar.make(
            hostScreen,
            hostScreen.resources.getText(R.string.update_ready_message),
            Snackbar.LENGTH_INDEFINITE,
        ).setAction(R.string.update_ready_action) { appUpdateManager.completeUpdate() }
        updateReady.show()
    }
}

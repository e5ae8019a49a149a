/*
 * On BOOT_COMPLETED, re-registers auto trip detection only when the "key_auto_trip_detection"
 * preference is on. It always re-syncs waypoint geofences from the stored waypoints.
 */
package compass.flashlight.speedometer.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Re-registers Transitions + waypoint geofences after restart (geofences do not survive reboot). */
class BootRearmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast action is ignored.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val prefs = PrefUtils(context)
        if (prefs.getBooleanFromPreference("key_auto_trip_detection", false)) {
            AutoTripDetectionManager.INSTANCE.register(context)
        }
        WaypointGeofenceManager.sync(context, WaypointStore.load(context))
    }
}

package compass.flashlight.speedometer.utils

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.app.NotificationCompat
import compass.flashlight.speedometer.presentation.AndroidApiCompat
import androidx.core.content.ContextCompat
import compass.flashlight.speedometer.R

/**
 * Waypoint proximity alerts: one platform proximity alert per saved waypoint. Entering or leaving
 * one posts a notification on the "waypoint_proximity" channel.
 */
object WaypointGeofenceManager {
    /**
     * Entering or leaving this radius around a waypoint fires its alert.
     */
    private const val RADIUS_METERS = 100f
    private const val MAX_ALERTS = 100
    private const val CHANNEL_ID = "waypoint_proximity"
    private const val EXTRA_NAME = "waypoint_name"

    /** Replaces the registered alerts with one for each of [waypoints]. */
    @JvmStatic
    fun sync(context: Context, waypoints: List<Waypoint>) {
        val manager = context.getSystemService(LocationManager::class.java)
        // Alerts use request codes 0 to 99. The intent carries no extra here because extras don't
        // count in PendingIntent matching, and FLAG_NO_CREATE returns null for unused codes
        // instead of creating them.
        for (index in 0 until MAX_ALERTS) {
            val old = PendingIntent.getBroadcast(context, index, Intent(context, ProximityReceiver::class.java),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE) ?: continue
            manager.removeProximityAlert(old)
            old.cancel()
        }
        // Alerts need the location permission; without it there is nothing to arm.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) return
        // Waypoints past the hundredth get no alert; the removal loop above only scans that many
        // request codes.
        waypoints.take(MAX_ALERTS).forEachIndexed { index, waypoint ->
            val intent = Intent(context, ProximityReceiver::class.java).putExtra(EXTRA_NAME, waypoint.name)
            val pending = PendingIntent.getBroadcast(context, index, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            // The platform adds the entering flag to the intent, so it must stay mutable.
            manager.addProximityAlert(waypoint.lat, waypoint.lng, RADIUS_METERS, -1, pending)
        }
    }

    /** Posts the entering or leaving notification for one waypoint. */
    class ProximityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val name = intent.getStringExtra(EXTRA_NAME) ?: return
            // A missing entering flag is treated as entering.
            val entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, true)
            val nm = context.getSystemService(NotificationManager::class.java)
            // Creating a channel that already exists changes nothing, so this is repeated on every
            // alert.
            nm.createNotificationChannel(AndroidApiCompat.createWaypointProximityChannel())
            val text = context.getString(if (entering) R.string.wp_alert_entering else R.string.wp_alert_leaving, name)
            // The id comes from the name's hash, so waypoints with the same name share one
            // notification and each alert replaces the previous one.
            nm.notify(name.hashCode(), NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_location_pin)
                .setContentTitle(name)
                .setContentText(text)
                .setAutoCancel(true)
                .build())
        }
    }
}

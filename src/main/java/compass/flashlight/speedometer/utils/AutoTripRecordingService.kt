/*
 * Records one vehicle trip in a foreground location service and writes it to the trip database
 * when it ends. onCreate promotes the service to the foreground. The first start command that is
 * not a stop resets the counters, schedules the idle check and requests fused location updates;
 * later starts in the same session are ignored. Each accepted fix updates distance, endpoints, top
 * speed and elevation gain, fields also read by the idle runnable and the save routine. A session
 * ends through ACTION_STOP, the idle timeout or onDestroy, and each of these saves once and then
 * clears startedAtElapsedRealtime.
 */
package compass.flashlight.speedometer.utils

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.AndroidApiCompat
import compass.flashlight.speedometer.presentation.TripHistoryActivity

/**
 * Records a single auto trip using Play Services Location. Starts when user starts movement
 * (after ACTIVITY_RECOGNITION ENTER on IN_VEHICLE) and saves + stops on idle (10 min) or
 * explicit stop (ACTION_STOP).
 */
class AutoTripRecordingService : Service() {

    /**
     * Assigned in onCreate, which runs before any onStartCommand or location callback on this
     * instance.
     */
    private lateinit var tripDb: TripDBHelper
    private lateinit var fusedClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback

    /**
     * Zero means no session is active. Any other value is the session start on the elapsedRealtime
     * clock, which counts deep sleep. It serves both as the duplicate-start guard and as the base
     * for trip duration.
     */
    private var startedAtElapsedRealtime: Long = 0L
    private var distanceMeters: Double = 0.0
    /**
     * Previous accepted fix. While it is null, the next accepted fix becomes the trip's start
     * point.
     */
    private var lastLocation: Location? = null
    private var maxSpeedKmh: Double = 0.0
    /**
     * Previous altitude reading. The last one is also saved as the trip's altitude.
     */
    private var lastAltitude: Double? = null
    /**
     * Sums only rises of more than 1 m between consecutive readings; descents are never
     * subtracted.
     */
    private var elevGainMeters: Double = 0.0
    /**
     * Start and end stay 0.0 if no fix ever passes the accuracy filter.
     */
    private var startLat: Double = 0.0
    private var startLng: Double = 0.0
    private var endLat: Double = 0.0
    private var endLng: Double = 0.0
    /**
     * Set only after startForeground succeeds. onStartCommand and updateNotification refuse to act
     * without it.
     */
    private var isForegroundStarted: Boolean = false
    /**
     * Seeded with the session start, so a session that never moves still times out after
     * IDLE_TIMEOUT_MS.
     */
    private var lastAcceptedAtElapsedRealtime: Long = 0L

    /**
     * Runs on the main looper, the same looper the location callback is given, so every trip field
     * is touched from one thread.
     */
    private val idleHandler = Handler(Looper.getMainLooper())
    /**
     * Checks run once a minute from the session start, so a timeout is noticed up to 60 s late.
     * Example: the last counted segment is at start+30 s, the timeout is reached at start+630 s,
     * and the check at start+660 s stops the trip.
     */
    private val idleCheck = object : Runnable {
        override fun run() {
            val now = SystemClock.elapsedRealtime()
            // Idle is measured from the last fix that moved the trip by a counted segment, so a
            // parked vehicle times out even while fixes keep arriving.
            if (now - lastAcceptedAtElapsedRealtime >= IDLE_TIMEOUT_MS) {
                Log.d(TAG, "Idle timeout — finalizing and stopping")
                finalizeAndStop()
            } else {
                idleHandler.postDelayed(this, IDLE_CHECK_INTERVAL_MS)
            }
        }
    }

    /**
     * Binding is not supported; the service is driven only by start commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        tripDb = TripDBHelper(this)
        // On Android O and later the channel must exist before buildNotification posts to
        // CHANNEL_ID.
        createNotificationChannel()

        fusedClient = LocationServices.getFusedLocationProviderClient(this)
        locationCallback = buildLocationCallback()

        // Move into foreground immediately so the OS honors startForegroundService()
        try {
            val notification = buildNotification()
            // The location type the manifest declares, so location stays allowed in the background.
            val serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The three-argument startForeground that takes a service type exists only from
                // Android Q.
                startForeground(NOTIFICATION_ID, notification, serviceType)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
            isForegroundStarted = true
        } catch (e: Exception) {
            Log.e(TAG, "startForeground failed: ${e.message}", e)
            // isForegroundStarted stays false, so any start command that still arrives stops the
            // service again.
            stopSelf()
            return
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Safety: Should not happen if onCreate worked, but guard against it
        if (!isForegroundStarted) {
            stopSelf()
            return START_NOT_STICKY
        }

        // A null intent, which a sticky restart delivers, falls into the else branch and begins a
        // new session.
        when (intent?.action) {
            ACTION_STOP -> {
                finalizeAndStop()
                return START_NOT_STICKY
            }
            else -> {
                // Start recording session
                if (startedAtElapsedRealtime != 0L) return START_STICKY

                // The reset lets a later start on this same instance begin clean after
                // finalizeAndStop has cleared the session.
                startedAtElapsedRealtime = SystemClock.elapsedRealtime()
                lastAcceptedAtElapsedRealtime = startedAtElapsedRealtime
                lastLocation = null
                lastAltitude = null
                distanceMeters = 0.0
                maxSpeedKmh = 0.0
                elevGainMeters = 0.0
                startLat = 0.0
                startLng = 0.0
                endLat = 0.0
                endLng = 0.0

                idleHandler.postDelayed(idleCheck, IDLE_CHECK_INTERVAL_MS)
                requestLocationUpdates()
                // After the system kills the process, START_STICKY recreates the service. The
                // restart begins a fresh session with empty counters.
                return START_STICKY
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Removal can throw, for example if onCreate stopped early. The error is ignored so
            // the cleanup below still runs.
            fusedClient.removeLocationUpdates(locationCallback)
        } catch (_: Exception) {
        }
        idleHandler.removeCallbacks(idleCheck)

        // If we're killed unexpectedly, save what we have so far.
        if (startedAtElapsedRealtime != 0L) {
            // A session still open here is saved when the service is destroyed without a stop or
            // idle timeout.
            saveIfWorthKeeping()
            startedAtElapsedRealtime = 0L
        }
    }

    private fun buildLocationCallback(): LocationCallback {
        return object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Only the newest fix of a batch is used.
                val loc = result.lastLocation ?: return

                // Fixes with an accuracy radius over 35 m change nothing, not even the idle clock.
                if (loc.accuracy > MAX_ACCURACY_METERS) return

                val last = lastLocation
                if (last != null) {
                    // Straight-line distance in metres from the previous accepted fix.
                    val delta = last.distanceTo(loc)
                    // Segments shorter than MIN_SEGMENT_METERS are treated as noise and skipped.
                    if (delta >= MIN_SEGMENT_METERS) {
                        // Because lastLocation advances on every accepted fix, slow motion is
                        // never summed. Example: 2.5 m/s with 3 s fixes gives 7.5 m per step,
                        // which is under 8 m, so distance stays at 0 and the idle timer keeps
                        // running.
                        distanceMeters += delta
                        lastAcceptedAtElapsedRealtime = SystemClock.elapsedRealtime()
                    }
                } else {
                    // First accepted fix of session: this is the start point.
                    startLat = loc.latitude
                    startLng = loc.longitude
                }

                endLat = loc.latitude
                endLng = loc.longitude

                if (loc.hasSpeed()) {
                    // Converts m/s to km/h. Example: 25 m/s becomes 90 km/h.
                    val kmh = (loc.speed * 3.6f).toDouble()
                    if (kmh > maxSpeedKmh) maxSpeedKmh = kmh
                }

                if (loc.hasAltitude()) {
                    val alt = loc.altitude
                    lastAltitude?.let { pa ->
                        val diff = alt - pa
                        // Example: readings of 100, 100.8 and 102 m. The 0.8 m rise is dropped and
                        // the 1.2 m rise is counted, for a gain of 1.2 m.
                        if (diff > 1.0) elevGainMeters += diff
                    }
                    lastAltitude = alt
                }

                lastLocation = loc
                // Reposts the notification on each accepted fix. setOnlyAlertOnce keeps these
                // updates silent.
                updateNotification()
            }
        }
    }

    private fun requestLocationUpdates() {
        // Asks for a fix every 3 s and accepts them as often as every 2 s.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, LOCATION_INTERVAL_MS)
            .setMinUpdateIntervalMillis(LOCATION_INTERVAL_MS - 1000L)
            .setWaitForAccurateLocation(false)
            .build()
        try {
            fusedClient.requestLocationUpdates(request, locationCallback, mainLooper)
        } catch (e: SecurityException) {
            Log.e(TAG, "Location denied: ${e.message}")
            // stopSelf leads to onDestroy. Distance is still 0 there, so nothing is saved.
            stopSelf()
        }
    }

    /**
     * startedAtElapsedRealtime is cleared before stopSelf, so the onDestroy that follows does not
     * save the trip a second time.
     */
    private fun finalizeAndStop() {
        saveIfWorthKeeping()
        startedAtElapsedRealtime = 0L
        stopSelf()
    }

    private fun saveIfWorthKeeping() {
        // If no session is open, startedAtElapsedRealtime is 0 and this is the whole uptime.
        // Distance is then still 0, so the distance check rejects it.
        val duration = SystemClock.elapsedRealtime() - startedAtElapsedRealtime

        // Check if criteria is met
        if (distanceMeters < MIN_WORTH_DISTANCE_M || duration < MIN_WORTH_DURATION_MS) {
            return
        }

        // Example: 1500 m over 300000 ms gives 1.5 km and 300 s, so the average is 1.5 / (300 /
        // 3600) = 18 km/h.
        val distKm = distanceMeters / 1000.0
        // Integer division drops leftover milliseconds.
        val durSec = duration / 1000
        val avgKmh = if (durSec > 0) (distKm / (durSec / 3600.0)) else 0.0

        // Auto trips are always stored with the "Car" route, the km/h unit and isAuto set to true.
        tripDb.insertTrip(
            maxSpeed = maxSpeedKmh,
            avgSpeed = avgKmh,
            distance = distKm,
            duration = durSec,
            altitude = lastAltitude ?: 0.0,
            elevation = elevGainMeters,
            route = "Car",
            speedUnit = "km/h",
            startLat = startLat,
            startLng = startLng,
            endLat = endLat,
            endLng = endLng,
            isAuto = true
        )
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val ch = AndroidApiCompat.createAutoTripChannel(getString(R.string.auto_trip_channel_name)).apply {
                description = getString(R.string.auto_trip_channel_desc)
                setShowBadge(false)
            }
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(ch)
        }
    }

    private fun buildNotification(): Notification {
        // These flags bring an existing TripHistoryActivity to the front instead of stacking a new
        // copy.
        val openTrips = Intent(this, TripHistoryActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val openPi = PendingIntent.getActivity(
            this,
            0,
            openTrips,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val stopIntent = Intent(this, AutoTripRecordingService::class.java).apply { action = ACTION_STOP }
        // Request code 1 keeps this PendingIntent apart from the activity one (code 0). Tapping it
        // sends ACTION_STOP to onStartCommand.
        val stopPi = PendingIntent.getService(
            this,
            1,
            stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.auto_trip_notif_title))
            .setContentText(getString(R.string.auto_trip_notif_text))
            .setSmallIcon(R.drawable.ic_home_speedometer)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(openPi)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .addAction(R.drawable.ac_clear, getString(R.string.auto_trip_stop), stopPi)
            .build()
    }

    private fun updateNotification() {
        if (!isForegroundStarted) return
        try {
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.notify(NOTIFICATION_ID, buildNotification())
        } catch (e: Exception) {
            Log.e(TAG, "updateNotification: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "AutoTripRecordingService"
        /**
         * Public so that requestStop and the notification's stop action send the same action.
         */
        const val ACTION_STOP = "compass.autotrip.STOP"
        private const val ACTION_DEBUG_INJECT = "compass.autotrip.DEBUG_INJECT"
        private const val EXTRA_DEBUG_DISTANCE_M = "extra_debug_distance_m"
        private const val EXTRA_DEBUG_ELAPSED_SEC = "extra_debug_elapsed_sec"
        private const val CHANNEL_ID = "auto_trip_channel"
        private const val NOTIFICATION_ID = 9201

        private const val MIN_SEGMENT_METERS = 8f
        private const val MAX_ACCURACY_METERS = 35f
        private const val LOCATION_INTERVAL_MS = 3000L

        /**
         * 600000 ms, which is 10 minutes.
         */
        private const val IDLE_TIMEOUT_MS = 10L * 60_000L
        private const val IDLE_CHECK_INTERVAL_MS = 60_000L

        // Criteria: Trips less than 100m or 10s are discarded
        private const val MIN_WORTH_DISTANCE_M = 100f
        private const val MIN_WORTH_DURATION_MS = 10_000L

        /**
         * Returns false if permission is missing or the start call throws. True means only that
         * the start was requested, not that recording began.
         */
        fun startSafely(context: Context): Boolean {
            val error = checkPermissions(context)
            if (error != null) {
                Log.e(TAG, "Cannot start: $error")
                return false
            }
            return try {
                val intent = Intent(context, AutoTripRecordingService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A service started this way must call startForeground soon, and onCreate does
                    // so.
                    ContextCompat.startForegroundService(context, intent)
                } else {
                    context.startService(intent)
                }
                true
            } catch (e: Exception) {
                Log.e(TAG, "startForegroundService threw: ${e.message}", e)
                false
            }
        }

        /**
         * If no instance is running, this creates one whose stop saves nothing, because its
         * distance is 0.
         */
        fun requestStop(context: Context) {
            try {
                val intent = Intent(context, AutoTripRecordingService::class.java).apply { action = ACTION_STOP }
                context.startService(intent)
            } catch (e: Exception) {
                Log.e(TAG, "requestStop: ${e.message}")
            }
        }

        fun debugInjectFakeTrip(context: Context, distanceM: Float, elapsedSec: Long) {
        }

        /**
         * Either fine or coarse location is enough. Returns an error message, or null when the
         * check passes.
         */
        fun checkPermissions(context: Context): String? {
            val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (!fine && !coarse) return "Location permission required"
            return null
        }
    }
}

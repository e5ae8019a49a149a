/*
 * Shows a back-camera preview with a floating pin, a compass needle and a stats sheet that guide
 * the user on foot toward one coordinate or, for a trail project, through its route points in
 * turn. onCreate reads the target from the intent, binds the views and starts the camera, asking
 * for permission if needed; in trail mode it also loads the route in a coroutine. Between onResume
 * and onPause, fused location fixes are stored in lastLocation and trigger updateNavigation.
 * updateNavigation recomputes distance, bearing, ETA and the accuracy captions and, unless
 * directionLocked is set, redraws the needle and pans the pin from headingDegrees. Button clicks
 * and compass events go to separate listener classes that receive this activity and use its public
 * fields and methods.
 */
package compass.flashlight.speedometer.tools

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import compass.flashlight.speedometer.BuildConfig
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.customview.CalibrationOverlayView
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity
import compass.flashlight.speedometer.utils.CompassSensorManager
import compass.flashlight.speedometer.utils.GeoUtils

import java.util.Locale

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.launch

import app.measure.ArWaypointClickListener
import app.measure.ArWaypointCompassListener
import app.measure.WaypointInsetsListener
import app.data.ProjectRepository

import measurements.DistanceUnit
import measurements.MeasurementUtils
import compass.flashlight.speedometer.utils.MeasurementSystem

/**
 * AR-style waypoint navigation over the live camera preview.
 */
class ArWaypointNavActivity : BaseLocaleActivity() {

    private lateinit var previewView: PreviewView
    lateinit var calibrationOverlay: CalibrationOverlayView

    /**
     * Created in onCreate; onResume returns early while it is null, so location updates are
     * requested only after it exists.
     */
    private var compassSensors: CompassSensorManager? = null
    private var fusedClient: FusedLocationProviderClient? = null

    /**
     * Kept so onDestroy can unbind all use cases; it is set only inside the provider listener of
     * initCameraFeed.
     */
    private var cameraBinding: ProcessCameraProvider? = null
    // The state and views that ArWaypointClickListener reads are readable.
    var overlayRenderer: Camera? = null

    /**
     * Set true on the first fix or by the calibration lock button.
     */
    private var hasLocationFix = false
    /**
     * When true, updateNavigation still refreshes distance, ETA and the stats text but leaves the
     * needle, heading text, turn hint and pin position as they were.
     */
    var directionLocked = false
    /**
     * Read by updateNavigation for the needle rotation and the relative angle; it may be negative
     * or above 360 because it is normalized where it is used.
     */
    var headingDegrees = 0f

    /** True while the calibration overlay is shown for the current spell of low accuracy. */
    var initialized = false
    @JvmField var lastLocation: Location? = null


    private lateinit var tvPinName: TextView
    private lateinit var tvWalkBadge: TextView
    private lateinit var tvPinDistance: TextView
    private lateinit var pinGroup: LinearLayout
    private lateinit var ivNeedle: ImageView
    private lateinit var tvBearingDeg: TextView
    private lateinit var tvBearingCardinal: TextView
    private lateinit var tvTurnHint: TextView
    private lateinit var btnLockDirection: TextView
    lateinit var btnLight: TextView
    private lateinit var tvArLockLabel: TextView
    private lateinit var tvSheetName: TextView
    private lateinit var tvSheetDistance: TextView
    private lateinit var tvSheetProximity: TextView
    private lateinit var tvStatDistanceCaption: TextView
    private lateinit var tvStatAccuracyCaption: TextView
    private lateinit var tvStatBearing: TextView
    private lateinit var tvEta: TextView
    private lateinit var tvStatDistance: TextView
    private lateinit var tvStatElevation: TextView
    private lateinit var tvStatAccuracy: TextView

    // ── Waypoint data ─────────────────────────────────────────────────────

    var waypointName: String = ""
    /**
     * Both default to 0.0 when the intent lacks coordinates; in trail mode updateWaypointLabels
     * replaces them.
     */
    var targetLat = 0.0
    var targetLng = 0.0

    /** -1 = single waypoint mode; otherwise navigates the route points of a trail project. */
    private var trailProjectId = -1L
    /**
     * Holds at most two entries, because loadTrailRoute keeps only the first and last stored
     * point.
     */
    private var routePoints: List<RoutePointEntity> = emptyList()
    /**
     * Advanced by updateNavigation on each arrival and reset by loadTrailRoute.
     */
    private var currentPointIndex = START_INDEX

    /** Relative angle (degrees) at which the pin group reaches its maximum horizontal pan. */
    private val arrowLimit = 33f

    /**
     * Registered as a field initializer, before the activity starts, as the result API requires; a
     * denial closes the activity.
     */
    private val startActivityCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ){
            isGranted ->
        if(isGranted) initCameraFeed()
        else {
            Toast.makeText(this,R.string.ar_nav_camera_permission_needed, Toast.LENGTH_SHORT).show()
            finish()
        }
    }
    /**
     * Each fix replaces lastLocation and runs a full navigation update on the main looper passed
     * in onResume.
     */
    private val locationCallback = object : LocationCallback(){
        override fun onLocationResult(result: LocationResult) {
            lastLocation = result.lastLocation
            if(!hasLocationFix){
                hasLocationFix = true
            }
            updateNavigation()
        }
    }

    /**
     * Checks resolveActivity first, so a device with no handler for the URI shows a toast instead
     * of startActivity throwing.
     */
    fun openMapLink(link: String){
        val mapIntent = Intent(Intent.ACTION_VIEW, link.toUri())
        if(mapIntent.resolveActivity(packageManager) != null) startActivity(mapIntent)
        else Toast.makeText(this, R.string.error_no_map_app, Toast.LENGTH_SHORT).show()
    }

    /**
     * Points the target at the current route point and renames all three labels. When the index is
     * outside routePoints nothing changes, so the previous target stays. The format gets the
     * 1-based position and the total; for example, index 1 of 2 points passes 2 and 2.
     */
    private fun updateWaypointLabels(){
        routePoints.getOrNull(currentPointIndex)?.let {
            targetLat = it.latitude
            targetLng = it.longitude

            waypointName = getString(
                R.string.format_peldetec_point_pin,
                currentPointIndex + 1,
                routePoints.size
            )
            tvPinName.text = waypointName
            tvSheetName.text = waypointName
            findViewById<TextView>(R.id.tvArWpName)?.text = waypointName
        }
    }

    /**
     * getInstance is wrapped so that a failure closes the activity with a toast. The provider
     * future completes asynchronously, and its listener runs on the main executor, where the
     * preview surface is attached to previewView.
     */
    private fun initCameraFeed() {
        val providerFuture = try {
            ProcessCameraProvider.getInstance(this)
        } catch (e: Throwable){
            Toast.makeText(this, R.string.ar_nav_camera_permission_needed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        providerFuture.addListener({
            val provider = providerFuture.get()
            cameraBinding = provider

            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)

            val selector = CameraSelector.DEFAULT_BACK_CAMERA

            // Unbinding first drops any use cases already bound to the process-wide provider, so
            // bindToLifecycle does not conflict with them; the new binding then follows this
            // activity's lifecycle.
            provider.unbindAll()
            overlayRenderer = provider.bindToLifecycle(this, selector, preview)

        }, ContextCompat.getMainExecutor(this))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (false && !intent.getBooleanExtra("extra_wp_unlocked", false)) {
            finish()
            return
        }
        // Missing extras give an empty name, coordinates of 0.0 and a trail id of -1, which
        // selects single waypoint mode.
        waypointName = intent.getStringExtra("extra_wp_name").orEmpty()
        targetLat = intent.getDoubleExtra("extra_wp_lat", 0.0)
        targetLng = intent.getDoubleExtra("extra_wp_lng", 0.0)
        trailProjectId = intent.getLongExtra("extra_trail_project_id", -1L)
        setContentView(R.layout.activity_ar_waypoint_nav)

        // bind all views
        previewView = findViewById(R.id.previewViewAr)
        calibrationOverlay = findViewById(R.id.calibOverlayView)
        pinGroup = findViewById(R.id.lnPinGroup)
        tvWalkBadge = findViewById(R.id.tvWalkBadge)
        tvPinName = findViewById(R.id.tvPinName)
        tvPinDistance = findViewById(R.id.tvPinDistance)
        tvBearingDeg = findViewById(R.id.tvBearingDeg)
        tvBearingCardinal = findViewById(R.id.tvBearingCardinal)
        tvTurnHint = findViewById(R.id.tvTurnHint)
        ivNeedle = findViewById(R.id.ivNeedle)
        btnLight = findViewById(R.id.btnLight)
        btnLockDirection = findViewById(R.id.btnLockDirection)
        tvArLockLabel = findViewById(R.id.tvArLockLabel)
        tvSheetName = findViewById(R.id.tvSheetName)
        tvSheetDistance = findViewById(R.id.tvSheetDistance)
        tvSheetProximity = findViewById(R.id.tvSheetProximity)
        tvStatDistanceCaption = findViewById(R.id.tvStatDistanceCaption)
        tvStatAccuracyCaption = findViewById(R.id.tvStatAccuracyCaption)
        tvEta = findViewById(R.id.tvEta)
        tvStatBearing = findViewById(R.id.tvStatBearing)
        tvStatDistance = findViewById(R.id.tvStatDistance)
        tvStatElevation = findViewById(R.id.tvStatElevation)
        tvStatAccuracy = findViewById(R.id.tvStatAccuracy)

        // In trail mode the labels show a loading text until loadTrailRoute fills routePoints.
        // updateNavigation returns early in the meantime, so fixes that arrive first draw nothing.
        if (trailProjectId != -1L) {
            val placeholder = getString(R.string.ar_nav_trail_loading)
            tvPinName.text = placeholder
            tvSheetName.text = placeholder
            findViewById<TextView?>(R.id.tvArWpName)?.text = placeholder
            lifecycleScope.launch { loadTrailRoute() }
        } else {
            tvPinName.text = waypointName
            tvSheetName.text = waypointName
            findViewById<TextView?>(R.id.tvArWpName)?.text = waypointName
        }

        findViewById<TextView?>(R.id.btnArClose)?.setOnClickListener(ArWaypointClickListener(this, 1))

        // Toggles the torch of the bound camera; nothing happens without a flash unit.
        btnLight.setOnClickListener(ArWaypointClickListener(this, 2))

        findViewById<TextView?>(R.id.btnSwitchCamera)?.setOnClickListener {
        }

        // Locks or unlocks the direction; the next heading redraws the needle.
        btnLockDirection.setOnClickListener(ArWaypointClickListener(this, 4))

        findViewById<View?>(R.id.btScreenShot)?.setOnClickListener {
        }

        findViewById<View?>(R.id.btVideoRecord)?.setOnClickListener {
        }

        findViewById<View?>(R.id.btLockCalibration)?.setOnClickListener {
            hasLocationFix = true
            updateNavigation()
        }

        // The waypoint in a map app, under its name.
        findViewById<View?>(R.id.btnOpenMaps)?.setOnClickListener(ArWaypointClickListener(this, 0))

        // Edge-to-edge insets
        val closeButton = findViewById<TextView>(R.id.btnArClose)
        val topChrome = findViewById<View>(R.id.lnTop)
        val statsScroll = findViewById<View>(R.id.svNavStats)
        // The base margins and padding are read once here, before the listener is set, and handed
        // to WaypointInsetsListener together with the three views.
        val closeButtonBaseTopMargin = (closeButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        val topChromeBaseTopMargin = (topChrome.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        val statsScrollBasePaddingBottom = statsScroll.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.rootArNav),
            WaypointInsetsListener(
                closeButton,
                topChrome,
                statsScroll,
                statsScrollBasePaddingBottom,
                closeButtonBaseTopMargin,
                topChromeBaseTopMargin
            )
        )
        // The listener receives the activity itself; the sensors start only in onResume.
        compassSensors = CompassSensorManager(this).apply {
            listener = ArWaypointCompassListener(this@ArWaypointNavActivity)
        }
        fusedClient = LocationServices.getFusedLocationProviderClient(this)
        // The camera starts right away when the permission is already held; otherwise the
        // launcher's callback starts it or closes the activity.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            initCameraFeed()
        }
        else startActivityCameraPermission.launch(android.Manifest.permission.CAMERA)
    }

    /**
     * Runs in lifecycleScope, so it resumes on the main thread and can touch views after the
     * repository calls. A route of three or more points is reduced to its first and last: points
     * A, B, C give [A, C], and a single point stays as it is.
     */
    private suspend fun loadTrailRoute() {
        val db = ProjectRepository.getInstance(applicationContext)
        val project = db.getTrail(trailProjectId)
        val points = db.routePointDao.getRoutePoints(trailProjectId)
        routePoints = if (points.size >= 2) {
            listOf(points.first(), points.last())
        } else {
            points
        }
        // With no points, a non-premium build opens the project's map link before closing. If the
        // project or its link is null, the elvis return leaves the function before finish is
        // reached.
        if (routePoints.isEmpty()) {
            if (!BuildConfig.IS_PREMIUM) {
                openMapLink(project?.mapLink ?: return)
            }
            finish()
            return
        }
        // Resets to the first point, loads its coordinates and draws at once with whatever
        // location is already known.
        currentPointIndex = START_INDEX
        updateWaypointLabels()
        updateNavigation()
    }

    /**
     * Releases the camera use cases bound in initCameraFeed and drops the provider reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraBinding?.unbindAll()
        cameraBinding = null
    }

    /**
     * Stops the sensors and the location updates that onResume started, so no compass or location
     * callbacks arrive while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        compassSensors?.stop()
        fusedClient?.removeLocationUpdates(locationCallback)
    }

    override fun onResume() {
        super.onResume()
        // Only the fine location permission is checked. Nothing in this class requests it, so
        // without it the compass runs but no fixes arrive.
        val sensors = compassSensors ?: return
        sensors.start()
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Asks for high accuracy, with updates about every 1.5 s and none faster than 0.8 s.
            val req = LocationRequest.create().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 1500
                fastestInterval = 800
            }
            try {
                fusedClient?.requestLocationUpdates(req, locationCallback, mainLooper)
                // The cached last location gives an immediate draw before the first live update.
                // It can be null, which updateNavigation ignores.
                fusedClient?.lastLocation?.addOnSuccessListener {
                    lastLocation = it
                    if (!hasLocationFix) hasLocationFix = true
                    updateNavigation()
                }
            } catch (_: SecurityException) { }
        }
    }

    // ── Lock button state ──────────────────────────────────────────────────

    fun updateLockButton() {
        // Locked state uses the locked background, white text and an info-colored label; unlocked
        // state uses the accent background, info-colored text and a card-colored label.
        btnLockDirection.setBackgroundResource(
            if (directionLocked) R.drawable.bg_ar_circle_locked else R.drawable.bg_ar_circle_accent
        )
        btnLockDirection.setTextColor(
            if (directionLocked) Color.WHITE else getColor(R.color.ui_info)
        )
        tvArLockLabel.setTextColor(
            if (directionLocked) getColor(R.color.ui_info) else getColor(R.color.ui_bg_surface_card)
        )
    }

    // ── Core navigation update ─────────────────────────────────────────────

    fun updateNavigation() {
        // Trail mode draws nothing until the route is loaded, and every mode needs a location.
        if(trailProjectId != -1L && routePoints.isEmpty()) return
        val loc = lastLocation ?: return

        val distance = GeoUtils.distanceMeters(loc.latitude, loc.longitude, targetLat, targetLng)
        // An arrival inside 12 m advances to the next point. Past the last point, the hint shows
        // the finish text and the activity closes 1.8 s later. Otherwise the new target is loaded
        // and the method calls itself, so a second point that is also within 12 m is passed at
        // once. Single waypoint mode never advances.
        if(trailProjectId != -1L && distance < WAYPOINT_ARRIVAL_METERS) {
            currentPointIndex++
            if(currentPointIndex >= routePoints.size){
                val finishMessage = getString(R.string.ar_nav_trail_finished)
                tvTurnHint.text = finishMessage
                Toast.makeText(this, R.string.ar_nav_trail_finished, Toast.LENGTH_LONG).show()
                Handler(mainLooper).postDelayed({ finish() }, 1800)

            } else {
                updateWaypointLabels()
                updateNavigation()
            }
            return
        }

        // The bearing is in degrees from GeoUtils; the cardinal label comes from it, and distText
        // comes from the distance in metres.
        val bearing = GeoUtils.bearing(loc.latitude, loc.longitude, targetLat, targetLng)
        val cardinal = GeoUtils.cardinal(bearing)
        val distText = GeoUtils.formatDistance(this, distance)

        // Floating pill & label
        tvWalkBadge.text = distText
        tvPinDistance.text = getString(R.string.format_ar_nav_distance_away, distText)
        tvSheetDistance.text = distText
        tvStatDistance.text = distText
        tvStatBearing.text = "${bearing.roundToInt()}° $cardinal"

        // Elevation from GPS altitude, when available

        val elevUnit = DistanceUnit.AUTO
        // Altitude is formatted with the automatic unit when the fix carries one; otherwise the
        // field shows "--".
        tvStatElevation.text = if (loc.hasAltitude()) {
            MeasurementUtils.formatDistance(
                this,
                loc.altitude,
                elevUnit
            )
        } else "--"

        // Proximity semantic text
        val (proxCaptionRes, proxColor) = when {
            // Distance bands are under 15 m for very close, under 60 m for close, and nearby
            // otherwise, so 40 m reads close. In trail mode anything under 12 m advances first, so
            // very close appears there only from 12 to 15 m.
            distance < 15  -> R.string.format_ar_nav_proximity_very_close to getColor(R.color.ui_good)
            distance < 60  -> R.string.format_ar_nav_proximity_close to getColor(R.color.ui_gold)
            else           -> R.string.format_ar_nav_proximity_nearby to getColor(R.color.ui_bg_surface_card)
        }
        tvSheetProximity.text = getString(proxCaptionRes)
        tvSheetProximity.setTextColor(proxColor)
        tvStatDistanceCaption.text = getString(proxCaptionRes)
        tvStatDistanceCaption.setTextColor(proxColor)

        // Accuracy
        val (accCaptionRes, accColor) = when {
            // Bands by accuracy radius are up to 10 m for high, up to 30 m for medium, and low
            // beyond that, so 25 m reads medium.
            loc.accuracy <= 10  -> R.string.ar_nav_accuracy_high to getColor(R.color.ui_good)
            loc.accuracy <= 30  -> R.string.ar_nav_accuracy_medium to getColor(R.color.ui_gold)
            else                -> R.string.ar_nav_accuracy_low to getColor(R.color.ui_bad)
        }
        // The ± value uses the same automatic unit as the elevation.
        tvStatAccuracy.text = "± ${MeasurementUtils.formatDistance(this, loc.accuracy.toDouble(), elevUnit)}"
        tvStatAccuracyCaption.text = getString(accCaptionRes)
        tvStatAccuracyCaption.setTextColor(accColor)

        // At 1.4 m/s, 500 m gives about 357 s, shown as 6 minutes. Anything under 84 m gives less
        // than 60 s and the seconds text.
        val etaSeconds = distance / 1.4 // assume ~5 km/h walking speed
        tvEta.text = if (etaSeconds < 60) {
            getString(R.string.ar_nav_eta_seconds)
        } else {
            getString(R.string.ar_nav_eta_minutes, (etaSeconds / 60).roundToInt())
        }

        // Needle + pin horizontal position
        if (!directionLocked) {
            // Rotated by the negative heading, so the image turns against the device as the device
            // turns.
            ivNeedle.rotation = -headingDegrees
            // The double modulo folds any heading into 0..359: -10 becomes 350 and 370 becomes 10.
            val h = ((headingDegrees.roundToInt() % 360) + 360) % 360
            tvBearingDeg.text = "$h°"
            tvBearingCardinal.text = cardinal

            // The target bearing relative to the heading is wrapped into -180..180. For example,
            // bearing 350 with heading 10 gives 340, then -20, which reads as a left turn of 20.
            // Within 5 degrees either way the hint says straight and uses the good color.
            var relative = (bearing - headingDegrees).toFloat()
            while (relative > 180) relative -= 360
            while (relative < -180) relative += 360
            val absR = abs(relative)
            tvTurnHint.text = when {
                absR <= 5 -> getString(R.string.ar_nav_turn_hint_straight)
                relative > 0 -> getString(R.string.format_ar_nav_turn_hint_right, relative.toInt())
                else -> getString(R.string.format_ar_nav_turn_hint_left, absR.toInt())
            }
            tvTurnHint.setTextColor(
                if (absR <= 5) getColor(R.color.ui_good)
                else getColor(R.color.ui_gold)
            )

            // Pan the pin horizontally
            val screenW = resources.displayMetrics.widthPixels / 2f
            // This is half of a 96 dp pin width in pixels. maxPan is half the screen minus that,
            // and never negative; 1080 px at density 3 gives 540 - 288 = 252 px.
            val pinHalfW = 96f * resources.displayMetrics.density
            val maxPan = (screenW - pinHalfW).coerceAtLeast(0f)
            // The angle is clamped to ±33 degrees and scaled linearly. With the numbers above,
            // 16.5 degrees moves the pin 126 px right; anything beyond 33 degrees holds it at the
            // edge and dims it to 0.45 alpha.
            val clamped = relative.coerceIn(-arrowLimit, arrowLimit)
            pinGroup.translationX = (clamped / arrowLimit) * maxPan
            pinGroup.alpha = if (absR > arrowLimit) 0.45f else 1f
        }
    }

    companion object {
        /**
         * Radius within which a trail point counts as reached.
         */
        private const val WAYPOINT_ARRIVAL_METERS = 12.0
        const val START_INDEX = 0
    }
}

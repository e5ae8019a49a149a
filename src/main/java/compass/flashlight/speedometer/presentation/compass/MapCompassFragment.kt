/*
 * Shows a map with a compass overlay, turning sensor readings into a true heading and location
 * updates into stats, coordinates and a street address. The sensor listener turns each magnetic
 * heading into a true heading with the declination that updateLocation last computed. Locations
 * come from the shared view model, and onMapReady replays the latest one so the first recentre
 * still happens if a fix arrived before the map. Address lookups run on a worker thread and post
 * their result back to the view. Views are bound and the sensor manager built in onViewCreated,
 * before onResume starts the sensors.
 */
package compass.flashlight.speedometer.presentation.compass

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.GeomagneticField
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.customview.CalibrationOverlayView
import compass.flashlight.speedometer.customview.CurvedMetricCardView
import compass.flashlight.speedometer.customview.MapCompassView
import compass.flashlight.speedometer.customview.MapPerspectivePathView
import compass.flashlight.speedometer.utils.CompassSensorManager
import compass.flashlight.speedometer.utils.MapTypePicker
import compass.flashlight.speedometer.utils.ShareUtils
import compass.flashlight.speedometer.utils.attachMapAfterFirstFrame

import compass.flashlight.speedometer.utils.MeasurementSystem
import measurements.DistanceUnit
import measurements.MeasurementUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.roundToInt

class MapCompassFragment : Fragment(), OnMapReadyCallback {

    /**
     * Scoped to the activity, so other fragments of the same activity see the same instance and
     * location data; lazy, so it is created on first use.
     */
    private val vm: CompassViewModel by lazy {
        ViewModelProvider(requireActivity())[CompassViewModel::class.java]
    }
    /**
     * Stays null until onMapReady, so every map call goes through a safe call and does nothing
     * before then.
     */
    private var googleMap: GoogleMap? = null

    private lateinit var sensors: CompassSensorManager
    private lateinit var overlay: MapCompassView
    private lateinit var pathOverlay: MapPerspectivePathView

    private lateinit var tvHeadingDegree: TextView
    private lateinit var tvHeadingCardinal: TextView
    private lateinit var tvStatAlt: TextView
    private lateinit var tvStatAccuracy: TextView
    private lateinit var tvStatLevel: TextView
    private lateinit var tvStatMagnetic: TextView
    private lateinit var tvAddress: TextView
    private lateinit var tvLatLng: TextView
    private lateinit var tvAddressUpdated: TextView
    private lateinit var btnMapDimension: TextView
    private lateinit var btnMapPath: TextView
    private lateinit var btnCopyAddress: ImageView
    private lateinit var addressRow: View
    private lateinit var calibrationOverlay: CalibrationOverlayView

    /**
     * Last true heading in the range 0 to 360, kept so toggleCompassUp can restore the path
     * overlay without waiting for a sensor event.
     */
    private var currentHeading = 0f
    private var compassUp = false
    private var isThreeDimensional = false
    private var isPathVisible = true
    /**
     * Bearing last sent to the camera in compass-up mode; the camera is only animated again once
     * the heading moves more than 2 degrees from it.
     */
    private var lastBearing = 0f
    /**
     * Ensures the automatic recentre on a location happens once; after that only the recentre
     * button moves the camera to the user.
     */
    private var centeredOnce = false
    /**
     * Indexes mapTypes and is read in onMapReady, so it only matters if the map is recreated.
     */
    private var mapTypeIndex = 0
    /**
     * True while a low-accuracy episode has already shown the calibration overlay, so it fades in
     * once per episode instead of on every reading.
     */
    private var calibrationShownForCurrentLowAccuracy = false

    private var lastLocation: Location? = null
    /**
     * Degrees added to the magnetic heading, east positive; it is 0 until the first location, so
     * headings stay magnetic until then.
     */
    private var declination = 0f

    private val mapTypes = intArrayOf(
        GoogleMap.MAP_TYPE_NORMAL,
        GoogleMap.MAP_TYPE_SATELLITE,
        GoogleMap.MAP_TYPE_TERRAIN
    )
    /**
     * Order must match the sector index in onHeading: entry i covers the 45 degree sector centred
     * on i times 45 degrees, starting at north and going clockwise.
     */
    private val cardinalShortRes = intArrayOf(
        R.string.cardinal_short_n, R.string.cardinal_short_ne, R.string.cardinal_short_e,
        R.string.cardinal_short_se, R.string.cardinal_short_s, R.string.cardinal_short_sw,
        R.string.cardinal_short_w, R.string.cardinal_short_nw
    )
    private val cardinalRes = intArrayOf(
        R.string.cardinal_n, R.string.cardinal_ne, R.string.cardinal_e, R.string.cardinal_se,
        R.string.cardinal_s, R.string.cardinal_sw, R.string.cardinal_w, R.string.cardinal_nw
    )
    /**
     * The location last sent to the geocoder, used for the 30 metre threshold in updateAddress.
     */
    private var lastGeocodedLocation: Location? = null
    /**
     * Holds the last good geocoded address for sharing; it keeps its old value when a lookup
     * fails.
     */
    private var addressText = "--"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_map_compass, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        overlay = view.findViewById(R.id.mapCompassOverlay)
        val mapFrameView = view.findViewById<View>(R.id.mapFrame)

        // Find all cards. topLeft/topRight/bottomLeft/bottomRight
        val topLeftCard = view.findViewById<CurvedMetricCardView>(R.id.cardTopLeft)
        val topRightCard = view.findViewById<CurvedMetricCardView>(R.id.cardTopRight)
        val bottomLeftCard = view.findViewById<CurvedMetricCardView>(R.id.cardBottomLeft)
        val bottomRightCard = view.findViewById<CurvedMetricCardView>(R.id.cardBottomRight)

        // Drives the cut-out placement loop posted below.
        val allCards = listOf(topLeftCard, topRightCard, bottomLeftCard, bottomRightCard)

        // Large gap (20dp)
        val maxPadding = (20 * resources.displayMetrics.density).roundToInt()

        // Small gap (6dp)
        val minPadding = (6 * resources.displayMetrics.density).roundToInt()

        // Left cards
        topLeftCard?.setPadding(minPadding, 0, maxPadding, 0)
        // Each card gets the smaller padding on its outer edge and the larger on the edge facing
        // the central compass.
        bottomLeftCard?.setPadding(minPadding, 0, maxPadding, 0)

        // Right cards
        topRightCard?.setPadding(maxPadding, 0, minPadding, 0)
        bottomRightCard?.setPadding(maxPadding, 0, minPadding, 0)

        tvHeadingDegree = view.findViewById(R.id.tvHeadingDegree)
        tvHeadingCardinal = view.findViewById(R.id.tvHeadingCardinal)
        btnMapDimension = view.findViewById(R.id.btnMapDimension)
        btnMapPath = view.findViewById(R.id.btnMapPath)
        pathOverlay = view.findViewById(R.id.mapPerspectivePath)
        tvStatAlt = view.findViewById(R.id.tvStatAlt)
        tvStatAccuracy = view.findViewById(R.id.tvStatAccuracy)
        tvStatLevel = view.findViewById(R.id.tvStatLevel)
        tvStatMagnetic = view.findViewById(R.id.tvStatMagnetic)
        tvAddress = view.findViewById(R.id.tvAddress)
        tvLatLng = view.findViewById(R.id.tvLatLng)
        tvAddressUpdated = view.findViewById(R.id.tvAddressUpdated)
        btnCopyAddress = view.findViewById(R.id.btnCopyAddress)
        addressRow = view.findViewById(R.id.addressRow)
        calibrationOverlay = view.findViewById(R.id.mapCalibrationOverlay)

        // Place each corner card's cut-out around the centre of the compass overlay.
        mapFrameView.post {
            // Posted so it runs after layout, when widths and screen positions are known; read
            // earlier, they would be zero.
            val mapFrame = IntArray(2)
            mapFrameView.getLocationOnScreen(mapFrame)

            // The overlay's x and y are relative to its parent and are treated here as map-frame
            // coordinates. Subtracting each card's offset from the frame then gives the centre in
            // that card's own coordinates.
            val holeX = overlay.x + overlay.width / 2f
            val holeY = overlay.y + overlay.height / 2f
            // For a 700 by 800 overlay the radius is 700 times 0.46, which is 322 pixels.
            val holeRadius = minOf(overlay.width, overlay.height) * 0.46f

            for (card in allCards) {
                val loc = IntArray(2)
                card.getLocationOnScreen(loc)
                // Example: overlay centre at (540, 600) in the frame and a card 300 pixels below
                // the frame's top-left gives a hole centre of (540, 300) inside that card.
                val cx = holeX - (loc[0] - mapFrame[0])
                val cy = holeY - (loc[1] - mapFrame[1])

                card.holeCenterX = cx
                card.holeCenterY = cy
                // Give the inner edge of every corner card a small cushion from the polar map.
                card.holeRadius = holeRadius + card.dpToPx(3f)
                card.invalidate()
            }
            // Moves the compass above the cards so their cut-outs do not draw over it.
            overlay.bringToFront()
        }

        // These buttons are looked up as nullable, so a layout without them simply gets no
        // listener.
        view.findViewById<View?>(R.id.btnRecenter)?.setOnClickListener { recenterMap() }
        view.findViewById<View?>(R.id.btnMapType)?.setOnClickListener { cycleMapType() }
        view.findViewById<View?>(R.id.btnCompassUp)?.setOnClickListener { toggleCompassUp(it) }

        btnMapDimension.setOnClickListener { setMapDimension(!isThreeDimensional) }
        btnMapPath.setOnClickListener { setPathVisible(!isPathVisible) }
        btnCopyAddress.setOnClickListener { copyAddress() }

        sensors = CompassSensorManager(requireContext()).apply {
            setListener(object : CompassSensorManager.Listener {
                override fun onHeading(h: Float) {
                    // Kotlin's remainder keeps the sign of the dividend, hence the extra add of
                    // 360. Example: declination -5 and h 2 give -3, then 357.
                    val adjusted = ((declination + h) % 360f + 360f) % 360f
                    currentHeading = adjusted
                    overlay.heading = adjusted
                    // In compass-up mode the map itself rotates to the heading, so the path is
                    // drawn pointing straight up.
                    pathOverlay.heading = if (compassUp) 0f else adjusted

                    // Adding 22.5 centres the sectors on the cardinals and the final modulo folds
                    // 360 back to north. For example, 350 gives 8.27, so index 8, which becomes 0
                    // and reads north, while 30 gives index 1 for northeast.
                    val idx = (((adjusted + 22.5f) / 45f).toInt()) % 8
                    tvHeadingDegree.text = "${adjusted.roundToInt()}°"
                    tvHeadingCardinal.text = getString(cardinalShortRes[idx])

                    // The threshold limits camera animations to noticeable turns; lastBearing
                    // changes only when an animation is started.
                    if (compassUp && abs(adjusted - lastBearing) > 2f) {
                        lastBearing = adjusted
                        googleMap?.let { map ->
                            val cam = map.cameraPosition
                            // Builds from the current camera so target, zoom and tilt stay as they
                            // are and only the bearing changes.
                            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                                CameraPosition.Builder(cam).bearing(adjusted).build()))
                        }
                    }
                }
                override fun onAccuracy(a: Int) {
                    handleAccuracy(a)
                }
                override fun onGravity(x: Float, y: Float, z: Float) {
                    // Only the x and y gravity components count, so a flat device gives a value
                    // near 0. For example, x 0.5 and y 0.6 give about 0.78, which still counts as
                    // level.
                    val tilt = hypot(x.toDouble(), y.toDouble())
                    val level = tilt <= 0.8
                    tvStatLevel.text = if (level) getString(R.string.cx_level) else getString(R.string.cx_tilted)
                    tvStatLevel.setTextColor(
                        statColor(if (level) R.color.map_accent_green else R.color.map_accent_amber)
                    )
                }
                override fun onMagneticField(m: Float) {
                    // Locale.US keeps a dot as the decimal separator whatever the device language
                    // is.
                    tvStatMagnetic.text = "%.1f \u00b5T".format(Locale.US, m)
                    // Readings of 60 or more show red, 45 up to 60 amber, and below 45 green; high
                    // is checked first so it wins over mid.
                    val high = m >= 60f
                    val mid = m >= 45f
                    tvStatMagnetic.setTextColor(
                        statColor(when { high -> R.color.compass_red; mid -> R.color.map_accent_amber; else -> R.color.map_accent_green })
                    )
                }
            })
        }

        // Passes this fragment as the map callback, so map setup continues in onMapReady.
        attachMapAfterFirstFrame(R.id.mapFrag, this)

        // Observes with the view lifecycle so updates stop when the view is destroyed and the
        // views bound above are never touched after that.
        vm.location.observe(viewLifecycleOwner) { loc ->
            updateLocation(loc)
        }
    }

    /**
     * Sensors run only while resumed; this relies on onViewCreated having created the manager
     * first.
     */
    override fun onResume() { super.onResume(); sensors.start() }
    override fun onPause()  { super.onPause(); sensors.stop() }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // The built-in compass, location button and toolbar are turned off because the fragment
        // draws its own compass and recentre controls.
        map.uiSettings.isCompassEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        map.mapType = mapTypes[mapTypeIndex]
        // The my-location layer needs fine location permission; without it the map shows no blue
        // dot, and a SecurityException is ignored.
        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try { map.isMyLocationEnabled = true } catch (_: SecurityException) {}
        }
        // Replays a location that arrived before the map existed, which also performs the one-time
        // recentre.
        vm.location.value?.let { updateLocation(it) }
    }

    /**
     * Does nothing until a location has been received; otherwise centres on it at zoom 16.
     */
    private fun recenterMap() {
        val loc = lastLocation ?: return
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(
            LatLng(loc.latitude, loc.longitude), 16f))
    }

    /**
     * 3D turns on buildings and tilts the camera 45 degrees; 2D turns them off and flattens the
     * camera, keeping bearing and zoom.
     */
    private fun setMapDimension(three: Boolean) {
        isThreeDimensional = three
        btnMapDimension.text = if (three) "3D" else "2D"
        btnMapDimension.setBackgroundResource(R.drawable.bg_map_fab)
        btnMapDimension.setTextColor(requireContext().getColor(if (three) android.R.color.white else R.color.map_secondary))
        googleMap?.let { map ->
            map.isBuildingsEnabled = three
            val cam = map.cameraPosition
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder(cam).tilt(if (three) 45f else 0f).build()
            ))
        }
    }

    /**
     * Hiding the path uses GONE and shows the button dimmed with a secondary text colour.
     */
    private fun setPathVisible(visible: Boolean) {
        isPathVisible = visible
        pathOverlay.visibility = if (visible) View.VISIBLE else View.GONE
        btnMapPath.setBackgroundResource(R.drawable.bg_map_fab)
        btnMapPath.setTextColor(requireContext().getColor(if (visible) android.R.color.white else R.color.map_secondary))
        btnMapPath.alpha = if (visible) 1.0f else 0.7f
    }

    /**
     * The camera target and zoom go to the picker, and zoom falls back to 16 if there is no map
     * yet.
     */
    private fun cycleMapType() {
        val activity = activity ?: return
        val cameraPosition = googleMap?.cameraPosition
        MapTypePicker.show(
            activity = activity,
            currentType = googleMap?.mapType ?: GoogleMap.MAP_TYPE_NORMAL,
            target = cameraPosition?.target,
            zoom = cameraPosition?.zoom ?: 16f,
        ) { type ->
            googleMap?.mapType = type
            // mapTypeIndex changes only when the chosen type is one of the three in mapTypes;
            // other types leave it unchanged.
            mapTypes.indexOf(type).takeIf { it >= 0 }?.let { mapTypeIndex = it }
        }
    }

    /**
     * Opens a chooser for a navigation intent to the last location, and does nothing without one.
     */
    private fun navigateToLocation() {
        val loc = lastLocation ?: return
        startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW,
            Uri.parse("google.navigation:q=${loc.latitude},${loc.longitude}")),
            getString(R.string.navigate_to)))
    }

    /**
     * Writes one fixed key, so each save replaces the previous one; apply writes to disk
     * asynchronously.
     */
    private fun saveLocation() {
        val location = lastLocation ?: return
        val prefs = requireContext().getSharedPreferences("map_compass_saved_locations", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("last_saved_location", "${location.latitude},${location.longitude}")
        editor.apply()
        Toast.makeText(requireContext(), getString(R.string.location_saved), Toast.LENGTH_SHORT).show()
    }

    /**
     * Without a location only the address line is shared, and the address is "--" until a lookup
     * has succeeded.
     */
    private fun shareLocation() {
        val location = lastLocation
        val url = location?.let { "Location URL: https://maps.google.com/?q=${it.latitude},${it.longitude}" }
        val text = StringBuilder("Address: ").append(addressText).append("\n\n")
            .append(url ?: "").toString()
        val shareText = ShareUtils.appendPromo(requireContext(), text)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        startActivity(Intent.createChooser(intent, getString(R.string.share_location)))
    }

    /**
     * Turning compass-up on does not move the camera here; the next heading that differs from
     * lastBearing by more than 2 degrees starts the rotation. Turning it off resets the bearing to
     * north.
     */
    private fun toggleCompassUp(v: View) {
        compassUp = !compassUp
        v.background = requireContext().getDrawable(R.drawable.bg_map_fab)
        pathOverlay.heading = if (compassUp) 0f else currentHeading
        if (!compassUp) googleMap?.let { map ->
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder(map.cameraPosition).bearing(0f).build()))
        }
    }

    /**
     * Reads the shown address and skips copying while it is blank or still the placeholder.
     */
    private fun copyAddress() {
        val address = tvAddress.text?.toString().orEmpty()
        if (address.isBlank() || address == "--") return

        val location = lastLocation
        val text = buildString {
            append("Address: ").append(address)
            if (location != null) {
                append("\n\nLocation URL: https://maps.google.com/?q=")
                    .append(location.latitude).append(',')
                    .append(location.longitude)
            }
        }
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Address", text))

        // From Android 13 the system shows its own clipboard confirmation, so the toast is only
        // shown on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(requireContext(), getString(R.string.copied), Toast.LENGTH_SHORT).show()
        }
    }

    private fun statColor(colorRes: Int): Int = requireContext().getColor(colorRes)

    /**
     * Null locations from the view model are ignored, keeping the previous stats and declination.
     */
    private fun updateLocation(location: Location?) {
        if (location == null) return
        lastLocation = location
        // Declination depends on place, altitude and date, so it is recomputed on every fix; a
        // missing altitude falls back to sea level.
        declination = GeomagneticField(
            location.latitude.toFloat(), location.longitude.toFloat(),
            if (location.hasAltitude()) location.altitude.toFloat() else 0f,
            System.currentTimeMillis()
        ).declination

        val unit = DistanceUnit.AUTO
        tvStatAlt.text = if (location.hasAltitude())
            MeasurementUtils.formatDistanceShort(requireContext(), location.altitude, unit) else "--"

        // Accuracy radius colours: 8 metres is green, 25 amber and 45 red, with the value rounded
        // before comparing.
        if (location.hasAccuracy()) {
            val acc = location.accuracy.roundToInt()
            val colorRes = when {
                acc <= 10 -> R.color.map_accent_green
                acc <= 30 -> R.color.map_accent_amber
                else      -> R.color.compass_red
            }
            tvStatAccuracy.text = MeasurementUtils.formatDistanceShort(requireContext(), location.accuracy.toDouble(), unit)
            tvStatAccuracy.setTextColor(statColor(colorRes))
        } else {
            tvStatAccuracy.text = "--"
            tvStatAccuracy.setTextColor(statColor(R.color.map_accent_amber))
        }

        // Signs become hemisphere letters. For example, -33.8688 and 151.2093 show as 33.8688° S
        // and 151.2093° E.
        val latDir = if (location.latitude >= 0) "N" else "S"
        val lonDir = if (location.longitude >= 0) "E" else "W"
        tvLatLng.text = "%.4f° %s   |   %.4f° %s".format(Locale.US,
            abs(location.latitude), latDir, abs(location.longitude), lonDir)
        tvAddressUpdated.text = addressUpdateStatus(location)

        // Recentres only once the map exists; if it does not, onMapReady replays the location and
        // recentres then.
        if (!centeredOnce && googleMap != null) {
            recenterMap()
            centeredOnce = true
        }

        // Called on every fix; the distance check inside decides whether a lookup is made.
        updateAddress(location)
    }

    /**
     * Fixes within 30 metres of the last looked-up location cause no new lookup. The marker is set
     * before the lookup, so a failed lookup is also not retried until the user moves 30 metres.
     */
    private fun updateAddress(location: Location) {
        lastGeocodedLocation?.let { previous ->
            if (location.distanceTo(previous) < 30f) return
        }
        lastGeocodedLocation = location

        // The application context is captured so the worker thread does not hold on to the
        // fragment's context.
        val appContext = requireContext().applicationContext
        // Geocoder lookups block, so they run on a plain background thread and post the result
        // back to the main thread.
        Thread {
            val addr = try {
                // Joins every address line of the first result with commas; no result, an empty
                // list or any exception gives null.
                Geocoder(appContext, Locale.getDefault())
                    .getFromLocation(location.latitude, location.longitude, 1)
                    ?.firstOrNull()
                    ?.let { a ->
                        (0..a.maxAddressLineIndex).mapNotNull { a.getAddressLine(it) }
                            .joinToString(", ")
                    }
            } catch (_: Exception) { null }

            // If the view is already gone nothing is posted, and the isAdded check covers the
            // fragment being detached before the post runs.
            view?.post {
                if (!isAdded) return@post
                // A failed or blank lookup hides the row but leaves addressText and the old text
                // unchanged.
                if (addr != null && !addr.isBlank()) {
                    addressText = addr
                    tvAddress.text = addr
                    addressRow.visibility = View.VISIBLE
                } else {
                    addressRow.visibility = View.GONE
                }
            }
        }.start()
    }

    /**
     * Builds the line under the address from how old the fix is and its accuracy.
     */
    private fun addressUpdateStatus(location: Location): String {
        val rawTime = location.time
        // A zero or future fix time is treated as now, so such fixes always read as just updated.
        val locTime = if (rawTime <= 0L || rawTime > System.currentTimeMillis()) {
            System.currentTimeMillis()
        } else {
            rawTime
        }
        // Integer division floors the age: 90 seconds gives 1 minute, so the clock time is shown,
        // while 59 seconds reads as now.
        val ageMin = (System.currentTimeMillis() - locTime) / 60_000L
        val time = if (ageMin < 1L) getString(R.string.cx_addr_updated_now)
        else getString(R.string.cx_addr_updated_at,
            SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(locTime)))
        val accuracy = if (location.hasAccuracy())
            getString(R.string.cx_addr_accuracy, location.accuracy.roundToInt())
        else getString(R.string.cx_addr_accuracy_unknown)
        // For example, "Updated now   |   ±5 m" when the string resources are worded that way.
        return "$time   |   $accuracy"
    }

    /**
     * Called from the sensor listener with the compass sensor accuracy.
     * Shows the calibration overlay once when accuracy is low (<= 1) and hides it when it recovers.
     */
    private fun handleAccuracy(a: Int) {
        // Any reading of 1 or below counts as low accuracy.
        if (a <= 1) {
            if (!calibrationShownForCurrentLowAccuracy) {
                calibrationShownForCurrentLowAccuracy = true
                calibrationOverlay.fadeIn()
            }
            return
        }

        // A good reading ends the episode so a later drop shows the overlay again; fadeOut is
        // called on every good reading, even when the overlay is already hidden.
        calibrationShownForCurrentLowAccuracy = false
        calibrationOverlay.fadeOut()
    }
}

/*
 * Shows the device's live position on a Google map, with coordinates in five formats, accuracy,
 * altitude, a movement trail and a reverse-geocoded address, and lets the user copy, share and
 * save the point. A GoogleApiClient is built in onCreate, connected in onResume and disconnected
 * in onPause and onDestroy. Once it is connected, onConnected asks for high-accuracy fused
 * updates, and each fix goes through onLocationChanged into the trail, the text views and a
 * throttled lookup on a single-thread executor. Saved locations are read from the Room database on
 * a worker thread and handed back to the UI thread. The companion object exposes static entry
 * points that forward to the private handlers.
 */
package compass.flashlight.speedometer.presentation

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import app.analytics.feature.FeatureAnalytics
import app.databinding.BaseCompassBinding
import measurements.DistanceUnit

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.ads.InterstitialAdManager
import compass.flashlight.speedometer.ads.AdFreeHelperKt.applyAdFree
import compass.flashlight.speedometer.data.SavedLocation
import compass.flashlight.speedometer.presentation.rating.InAppRatingDialog
import compass.flashlight.speedometer.utils.AppDatabase
import compass.flashlight.speedometer.utils.CoordinateFormats
import compass.flashlight.speedometer.utils.MapTypePicker
import compass.flashlight.speedometer.utils.MeasurementSystem
import compass.flashlight.speedometer.utils.PrefUtils
import compass.flashlight.speedometer.utils.SaveLocationDialog
import compass.flashlight.speedometer.utils.ShareUtils
import compass.flashlight.speedometer.utils.attachMapAfterFirstFrame
import compass.flashlight.speedometer.utils.safeInsets

import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import np.NPFog

/**
 * The activity is its own connection-callback, fused-location listener and map-ready callback, so
 * it is passed as `this` to each registration; onClick acts only on the my-location button.
 */
class MyLocation : BaseLocaleActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener,
    OnMapReadyCallback, View.OnClickListener {

    /**
     * Built once in onCreate and kept across pause and resume, so a fresh connection and a fresh
     * update request happen on every resume.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Null until onMapReady runs; every map call goes through a safe call, so fixes that arrive
     * before the map is attached only update the text views.
     */
    private var gMap: GoogleMap? = null
    private var headingMarker: Marker? = null

    /**
     * Fields from the latest fix, overwritten on each update; they start at zero, so copying or
     * sharing before the first fix reports 0.000000, 0.000000.
     */
    private var lat = 0.0
    private var lng = 0.0
    private var altitude = 0.0
    private var speed = 0f
    private var bearing = 0f
    private var accuracy = 0f
    private var totalDistance = 0f
    private var latLngCurrentLocation: LatLng? = null
    /**
     * Last resolved address line; it stays empty until a lookup returns a match, and a failed
     * lookup keeps the previous address.
     */
    private var sAdd: String = ""

    /**
     * Position of the last queued lookup; 0.0/0.0 means none yet, so the first fix is always
     * looked up.
     */
    private var lastGeoLat = 0.0
    private var lastGeoLng = 0.0
    /**
     * Keeps to one lookup in flight: it is set before a task is queued and cleared in
     * onAddressResolved, or at once if the executor rejects the task.
     */
    @Volatile private var geocoding = false
    /**
     * One thread, so lookups run one at a time; shut down in onDestroy, after which maybeGeocode
     * stops queuing work.
     */
    private val geocodeExecutor = Executors.newSingleThreadExecutor()

    private lateinit var binding: BaseCompassBinding

    // Saved location
    private var prefUtils: PrefUtils? = null
    private var savedLat: Double? = null
    private var savedLng: Double? = null
    private var savedName: String = ""

    // Coordinate format
    private var coordFormat = 0  // 0=Decimal, 1=DMS, 2=UTM, 3=MGRS, 4=Plus Code
    /**
     * Indexed by coordFormat; its size sets where cycleCoordFormat wraps back to 0.
     */
    private val COORD_LABELS = arrayOf("Decimal", "DMS", "UTM", "MGRS", "Plus Code")

    // Map type
    private var mapTypeIndex = 0
    /**
     * Same order as MAP_TYPE_NAMES; onMapTypeSelected searches here for the picked map type
     * constant.
     */
    private val MAP_TYPES = intArrayOf(
        GoogleMap.MAP_TYPE_NORMAL,
        GoogleMap.MAP_TYPE_SATELLITE,
        GoogleMap.MAP_TYPE_TERRAIN,
        GoogleMap.MAP_TYPE_HYBRID
    )
    private val MAP_TYPE_NAMES = arrayOf("Normal", "Satellite", "Terrain", "Hybrid")

    // Movement trail — stored as a flat list for polyline drawing
    private val trailPoints = mutableListOf<LatLng>()
    /**
     * The polyline now on the map; drawTrail removes it and adds a new one built from the whole
     * point list.
     */
    private var trailPolyline: com.google.android.gms.maps.model.Polyline? = null
    /**
     * Distances are measured from this last accepted fix, not from the latest one, so several
     * small moves that are each under 3 m add up until together they pass the threshold.
     */
    private var lastTrailLocation: Location? = null
    /**
     * Upper bound on trailPoints; once it is passed, the oldest points are dropped first.
     */
    private val MAX_TRAIL_POINTS = 1000

    // Saved locations
    private val locations = mutableListOf<SavedLocation>()
    /**
     * When non-null, loadLocations reads only saved locations with this tag; otherwise it reads
     * all of them.
     */
    private var currentFilter: String? = null

    // Quality stats
    private var quality = "Excellent"

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureAdManager.preload(this)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_location)
        listOf(
            binding.cardElevStat,
            binding.cardAccStat
        ).forEach { it.clipToOutline = true }
        // Edge-to-edge drawing; the three listeners below then pad the top ad container for the
        // status bar and the bottom options for the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.topAdContainer) { view, insets -> applyTopInsets(view, insets) }
        ViewCompat.setOnApplyWindowInsetsListener(binding.llBottomOptions) { view, insets -> applyBottomInsets(view, insets) }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets -> applySafeInsets(view, insets) }
        prefUtils = PrefUtils(this)
        // Only builds the client; connecting happens in onResume, which always follows onCreate.
        buildGoogleApiClient()
        initView()
        InterstitialAdManager.preload(this)
        AdFreeManager.preload(this)
        // onResume loads the list again, so on first start it is read twice.
        loadLocations()
    }

    /**
     * Map settings and the first 15x zoom are applied only when fine location is granted; the
     * first fix then moves the camera to zoom 17.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        gMap = googleMap
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gMap?.let {
                it.isMyLocationEnabled = true
                it.uiSettings.isIndoorLevelPickerEnabled = true
                it.uiSettings.isMapToolbarEnabled = false
                it.uiSettings.isMyLocationButtonEnabled = false
                it.uiSettings.isCompassEnabled = true
                it.uiSettings.isZoomControlsEnabled = false
                it.animateCamera(CameraUpdateFactory.zoomTo(15f), 2000, null)
            }
        }
    }

    private fun initView() {
        binding.btnMyLocation.setOnClickListener(this)
        binding.tvLatLng.setOnClickListener(this)
        // The map is attached once the first frame is drawn, and onMapReady receives it.
        attachMapAfterFirstFrame(R.id.my_location_map, this)

        binding.btnMapType.setOnClickListener { openMapTypePicker(it) }
        binding.rlLocation.setOnClickListener { onCopyClick(it) }
        binding.btnShareLocation.setOnClickListener { onShareClick(it) }
        binding.btnSavePoint.setOnClickListener { onSaveClick(it) }
        binding.layoutSaved.setOnClickListener { onSavedLocationsClick(it) }
        binding.layoutFormat.setOnClickListener { onCoordFormatClick(it) }
        binding.btnCopyLocation.setOnClickListener { onCopyButtonClick(it) }
    }

    /**
     * Synchronized on the activity; called once from onCreate.
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        val builder = GoogleApiClient.Builder(this)
        // Register this activity for connection callbacks and failures
        builder.addConnectionCallbacks(this)
        builder.addOnConnectionFailedListener(this)
        builder.addApi(LocationServices.API)
        mGoogleApiClient = builder.build()
    }

    override fun onConnected(bundle: Bundle?) {
        // High accuracy, a 1000 ms interval and at most one update per 500 ms; without fine
        // location the client stays connected but no updates come and the screen keeps its zero
        // values.
        val mLocationRequest = LocationRequest.create()
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        mLocationRequest.setInterval(1000L)
        mLocationRequest.setFastestInterval(500L)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleApiClient?.let {
                LocationServices.FusedLocationApi.requestLocationUpdates(it, mLocationRequest, this)
            }
        }
    }

    /**
     * Nothing is re-requested here; updates start again only after the next onResume reconnects.
     */
    override fun onConnectionSuspended(i: Int) {}

    /**
     * A failed connection retries at once by calling connect again, with no limit on attempts.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        mGoogleApiClient?.connect()
    }

    override fun onLocationChanged(location: Location) {
        // Updates can still arrive while the activity is torn down; returning here keeps them off
        // the binding and the map.
        if (isFinishing || isDestroyed) return

        lat = location.latitude
        lng = location.longitude
        // A missing altitude or bearing is stored as 0, which later code cannot tell apart from a
        // real zero.
        altitude = if (location.hasAltitude()) location.altitude else 0.0
        speed = movingSpeedMs(location)
        bearing = if (location.hasBearing()) location.bearing else 0f
        accuracy = location.accuracy
        latLngCurrentLocation = LatLng(lat, lng)

        // The trail and the fields above are updated first, because updateUI reads them; the
        // lookup comes last and returns at once.
        updateTrail(location)
        updateHeadingOnMap()
        updateUI()
        maybeGeocode(lat, lng)

        // The camera follows every fix at zoom 17, so a manual pan or zoom is undone by the next
        // update, about once a second.
        gMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngCurrentLocation!!, 17f))
    }

    // ── Movement Trail ──

    private fun updateTrail(location: Location) {
        val newLatLng = LatLng(location.latitude, location.longitude)
        val lastLoc = lastTrailLocation

        // The first fix only seeds the trail without drawing. For example, with fixes 2 m apart,
        // the second fix (2 m) is rejected and the third, 4 m from the seed, is accepted and adds
        // 4 m to totalDistance.
        if (lastLoc != null) {
            val dist = FloatArray(1)
            Location.distanceBetween(
                lastLoc.latitude, lastLoc.longitude,
                location.latitude, location.longitude, dist
            )
            if (dist[0] > 3f) {  // only add if moved > 3m
                totalDistance += dist[0]
                trailPoints.add(newLatLng)
                // removeAt(0) shifts the list; since one point is added per call, at most one is
                // removed.
                while (trailPoints.size > MAX_TRAIL_POINTS) {
                    trailPoints.removeAt(0)
                }
                lastTrailLocation = location
                drawTrail()
            }
        } else {
            trailPoints.add(newLatLng)
            lastTrailLocation = location
        }
    }

    /**
     * With no map yet, points still pile up and are drawn at the next accepted move; each redraw
     * rebuilds the polyline from up to 1000 points.
     */
    private fun drawTrail() {
        if (gMap == null) return
        trailPolyline?.remove()
        trailPolyline = gMap?.addPolyline(
            com.google.android.gms.maps.model.PolylineOptions()
                .addAll(trailPoints)
                .color(getColor(NPFog.d(2139882655)))
                .width(8f)
                .geodesic(true)
        )
    }

    private fun clearTrail() {
        trailPoints.clear()
        trailPolyline?.remove()
        trailPolyline = null
        totalDistance = 0f
        lastTrailLocation = null
    }

    private fun updateHeadingOnMap() {}

    // ── Clipboard & Share ──

    private fun copyLocation() {
        val mapsUrl = "https://maps.google.com/maps?q=$lat,$lng"
        // The coordinates and altitude go through format specifiers and the address, accuracy and
        // URL through templates. String.format uses the default locale, so the coordinates line
        // may use a decimal comma while the URL, built from Double.toString, always uses a dot.
        val text = String.format(
            """
            📍 My Location

            Coordinates: %.6f, %.6f
            Address: $sAdd
            Altitude: %.0f m
            Accuracy: ${accuracy.roundToInt()} m

            Google Maps: $mapsUrl
        """.trimIndent(), lat, lng, altitude
        )
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Location", text)
        // Replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(NPFog.d(2140734580)), Toast.LENGTH_SHORT).show()
    }

    private fun shareLocation() {
        val mapsUrl = "https://maps.google.com/maps?q=$lat,$lng"
        val text = String.format(
            """
            📍 ${getString(NPFog.d(2140733724))} — My Location
            
            📌 Coordinates: %.6f, %.6f
            🏠 Address: $sAdd
            ⛰ Altitude: %.0f m
            🎯 Accuracy: ${accuracy.roundToInt()} m
            
            🗺 Google Maps: $mapsUrl
        """.trimIndent(), lat, lng, altitude
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            // The text passes through ShareUtils.appendPromo before it is sent.
            putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(this@MyLocation, text))
        }
        // A chooser makes the user pick the target app each time.
        startActivity(Intent.createChooser(intent, "Share location via"))
    }

    // ── Map Type Picker ──

    private fun openMapTypePicker(anchor: View) {
        // Passes the current map type and camera target; with no map, the target is null and the
        // zoom falls back to 16.
        val cameraPosition = gMap?.cameraPosition
        val mapType = gMap?.mapType ?: GoogleMap.MAP_TYPE_NORMAL
        MapTypePicker.show(
            this,
            mapType,
            cameraPosition?.target,
            cameraPosition?.zoom ?: 16f
        ) { onMapTypeSelected(it) }
    }

    /**
     * `which` is a GoogleMap map type constant, not an index; a value not in MAP_TYPES is still
     * applied to the map.
     */
    private fun onMapTypeSelected(which: Int) {
        gMap?.setMapType(which)
        MAP_TYPES.indexOf(which).takeIf { it >= 0 }?.let { mapTypeIndex = it }
    }

    // ── Coordinate Format Switch ──

    private fun onCoordFormatClick(view: View) {
        // The format change runs as a callback given to FeatureAdManager.afterAction rather than
        // directly.
        FeatureAdManager.afterAction(this) { cycleCoordFormat() }
    }

    private fun cycleCoordFormat() {
        // Wraps around: from 4 (Plus Code), (4 + 1) % 5 = 0 gives Decimal; updateUI redraws at
        // once from the last fix.
        coordFormat = (coordFormat + 1) % COORD_LABELS.size
        updateUI()
    }

    // ── Saved Locations (Room DB) ──

    private fun onSavedLocationsClick(view: View) {
        // Opening the list is given to FeatureAdManager.beforeAction as a callback.
        FeatureAdManager.beforeAction(this) { openSavedLocations() }
    }

    private fun openSavedLocations() {
        // On return from this screen, onResume reloads the list, so changes made there update the
        // count.
        val intent = Intent(this, SavedLocationsActivity::class.java)
        startActivity(intent)
    }

    private fun onCopyClick(view: View) {
        copyLocation()
    }

    private fun onShareClick(view: View) {
        shareLocation()
    }

    private fun onSaveClick(view: View) {
        saveCurrentPoint()
    }

    private fun onCopyButtonClick(view: View) {
        copyLocation()
    }

    private fun loadLocations() {
        // The Room query runs on a new plain thread for each call, and the result goes back to the
        // UI thread through DispatchRunnable; currentFilter is read on that worker thread.
        Thread {
            val database = AppDatabase.getInstance(this)
            val list = if (currentFilter != null) {
                database.savedLocationDao().getByTag(currentFilter!!)
            } else {
                database.savedLocationDao().getAll()
            }
            runOnUiThread(DispatchRunnable(this, list, 3))
        }.start()
    }

    private fun updateLocationList(list: List<SavedLocation>) {
        locations.clear()
        locations.addAll(list)
        // A count of 1 picks the singular string and every other count, 0 included, the plural;
        // both get the count as their format argument.
        binding.tvCount.text = if (list.size == 1) getString(NPFog.d(2140734940), list.size) else getString(NPFog.d(2140734941), list.size)
    }

    /**
     * Called from the SaveLocationDialog callback; savedName is set before the toast that reads
     * it, and the list is reloaded so the count includes the new point.
     */
    private fun onLocationSaved(location: SavedLocation) {
        FeatureAnalytics.getAnalytics().logEvent("location_saved", Bundle())
        savedName = location.name
        showLocationSaved()
        InAppRatingDialog.onSuccessMoment(this)
        loadLocations()

        // The marker is added only if the map is attached; saved markers are not redrawn after the
        // activity is recreated.
        gMap?.addMarker(
            MarkerOptions()
                .position(LatLng(location.latitude, location.longitude))
                .title(location.name)
                .snippet(String.format("%.6f, %.6f", location.latitude, location.longitude))
        )

        savedLat = location.latitude
        savedLng = location.longitude
    }

    private fun showLocationSaved() {
        // Reads savedName, so callers set it first.
        Toast.makeText(this, getString(NPFog.d(2140734923), savedName), Toast.LENGTH_SHORT).show()
    }

    private fun saveCurrentPoint() {
        // The dialog gets the last fix and address, which are zeros and empty if no fix has
        // arrived yet.
        SaveLocationDialog(this, lat, lng, altitude, sAdd) { onLocationSaved(it) }.show()
    }

    // ── Geocoding ──

    private fun maybeGeocode(newLat: Double, newLng: Double) {
        // A lookup runs only when none is in flight and the position has moved at least 25 m from
        // the last one queued. For example, with a first lookup at a point, a fix 12 m away is
        // skipped and one 30 m away is queued; fixes that arrive during a lookup are dropped, not
        // deferred.
        if (geocoding || geocodeExecutor.isShutdown) return
        if (lastGeoLat != 0.0 || lastGeoLng != 0.0) {
            val dist = FloatArray(1)
            Location.distanceBetween(lastGeoLat, lastGeoLng, newLat, newLng, dist)
            if (dist[0] < 25f) return
        }
        // Stored before the task runs, so a failed lookup is not retried until the user moves
        // another 25 m.
        lastGeoLat = newLat
        lastGeoLng = newLng
        geocoding = true
        try {
            geocodeExecutor.execute(BaseLocaleLocationRunnable(this, newLat, newLng, 2))
        } catch (e: RejectedExecutionException) {
            // The executor can shut down between the check above and this call; clearing the flag
            // lets later calls try again.
            geocoding = false
        }
    }

    /**
     * Runs on the executor thread: the Geocoder call blocks, then onAddressResolved is posted to
     * the UI thread.
     */
    private fun geocodeAndShowAddress(latitude: Double, longitude: Double) {
        getAddress(latitude, longitude)
        runOnUiThread { onAddressResolved() }
    }

    /**
     * Takes the first address line of a single match; a null or empty result or an IOException
     * leaves sAdd unchanged.
     */
    private fun getAddress(latitude: Double, longitude: Double) {
        val geocoder = Geocoder(this, Locale.getDefault())
        try {
            val result = geocoder.getFromLocation(latitude, longitude, 1)
            if (result != null && result.isNotEmpty()) {
                sAdd = result[0].getAddressLine(0)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    private fun onAddressResolved() {
        // Cleared before the finishing check, so it is reset even if the activity is going away.
        geocoding = false
        if (isFinishing || isDestroyed) return
        // "Locating..." stays until the first lookup returns an address.
        binding.tvLatLng.text = if (sAdd.isEmpty()) "Locating..." else sAdd
    }

    // ── UI Update ──

    private fun updateUI() {
        // Coordinates based on format
        val (coordStr1, coordStr2) = when (coordFormat) {
            // For MGRS and Plus Code the second item is a label, so the text reads like "<code>,
            // MGRS".
            0 -> Pair(String.format("%.6f", lat), String.format("%.6f", lng))
            1 -> Pair(convertToDMS(lat, true), convertToDMS(lng, false))
            2 -> convertToUTM(lat, lng)
            3 -> Pair(CoordinateFormats.mgrs(lat, lng), "MGRS")
            4 -> Pair(CoordinateFormats.plusCode(lat, lng), "Plus Code")
            else -> Pair(lat.toString(), lng.toString())
        }
        val primaryCoordinate = coordStr1
        val secondaryCoordinate = coordStr2
        binding.tvDecimal.text = "$primaryCoordinate, $secondaryCoordinate"

        // Accuracy in current unit
        val measurementSystem = MeasurementSystem
        val unit = if (measurementSystem.isImperial(this)) DistanceUnit.FEET else DistanceUnit.METRES
        // Accuracy is in metres; dividing by the unit's factor converts it to the chosen unit, and
        // animateReading gets both the raw metres and the converted value.
        val accDisplay = (accuracy / unit.factor).roundToInt()
        binding.accuracyView.animateReading(accuracy.roundToInt(), accDisplay, getString(unit.labelRes))

        // Sets quality from the current accuracy before it is shown.
        calculateProgress()
        binding.tvAccuracyStat.text = quality
        // Colours use 10 m and 50 m cut-offs while the labels use 5, 10, 20 and 50 m, so
        // "Excellent" and "Very Good" share a colour.
        val qColor = getColor(qualityColorRes())
        binding.tvAccuracyStat.setTextColor(qColor)
        binding.accuracyView.setIndicatorColor(qColor)

        // Altitude
        val metersText = altitude.toInt().toString() + " m"
        // Metres are truncated and feet rounded with a grouping separator: 1234.7 m gives "1234 m"
        // and 4050.85 ft becomes "4,051 ft"; the secondary view shows the other unit.
        val feetText = String.format("%,d ft", (altitude * 3.280839895).roundToInt())
        if (measurementSystem.isImperial(this)) {
            binding.tvAltitude.text = feetText
            binding.tvAltitudeFeet.text = metersText
        } else {
            binding.tvAltitude.text = metersText
            binding.tvAltitudeFeet.text = feetText
        }
    }

    private fun qualityColorRes(): Int {
        return when {
            // The cut-offs are inclusive, so exactly 10 m still gets the ok colour.
            accuracy <= 10f -> R.color.level_status_ok
            accuracy <= 50f -> R.color.level_status_near
            else -> R.color.level_status_off
        }
    }

    // ── Calculations ──

    private fun movingSpeedMs(location: Location): Float {
        // Speeds at or below the noise floor count as standing still. On API 26+ with speed
        // accuracy, the floor is that accuracy but no less than 0.3 m/s, otherwise 0.8 m/s. For
        // example, speed 0.5 with accuracy 0.2 uses 0.3 and is kept, and with accuracy 0.6 it
        // becomes 0.
        if (!location.hasSpeed()) return 0f
        val accuracyThreshold = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            location.hasSpeedAccuracy()
        ) {
            max(location.speedAccuracyMetersPerSecond, 0.3f)
        } else {
            0.8f
        }
        return if (location.speed <= accuracyThreshold) 0f else location.speed
    }

    private fun bearingToCardinal(b: Float): String {
        val dirs = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
        return dirs[((b + 22.5f) / 45).toInt() % 8]
    }

    private fun calculateProgress(): Float {
        // The bounds are inclusive, so 20.0 m gives "Good" and returns 210; the returned value
        // falls in six steps from 270 down to 35 as accuracy worsens.
        quality = when {
            accuracy <= 5 -> "Excellent"
            accuracy <= 10 -> "Very Good"
            accuracy <= 20 -> "Good"
            accuracy <= 50 -> "Fair"
            else -> "Poor"
        }
        return when {
            accuracy <= 5 -> 270f
            accuracy <= 10 -> 245f
            accuracy <= 20 -> 210f
            accuracy <= 50 -> 150f
            accuracy <= 100 -> 80f
            else -> 35f
        }
    }

    private fun convertToDMS(coord: Double, isLat: Boolean): String {
        // The hemisphere letter replaces the sign, and zero counts as N or E.
        val dir = if (isLat) {
            if (coord >= 0) "N" else "S"
        } else {
            if (coord >= 0) "E" else "W"
        }
        val abs = abs(coord)
        // Degrees and minutes are truncated and seconds keep two decimals: -33.8688 gives 33,
        // 0.8688 × 60 = 52.128 gives 52 minutes, 0.128 × 60 = 7.68 seconds, so 33°52'07.68"S.
        val deg = abs.toInt()
        val min = ((abs - deg) * 60).toInt()
        val sec = ((abs - deg) * 60 - min) * 60
        return String.format("%d°%02d'%05.2f\"%s", deg, min, sec, dir)
    }

    private fun convertToUTM(lat: Double, lng: Double): Pair<String, String> {
        // Zones are 6° bands from -180°: longitude 2.35 gives 182.35 / 6 = 30.39, so zone 31, and
        // its central meridian lon0 is 31 × 6 - 183 = 3°.
        val zone = ((lng + 180) / 6).toInt() + 1
        // Only the hemisphere, N or S, not a latitude band letter.
        val zoneLetter = if (lat >= 0) "N" else "S"
        // WGS84 semi-major axis and flattening; e2 is the first and ePrime2 the second
        // eccentricity squared.
        val a = 6378137.0
        val f = 1.0 / 298.257223563
        val e2 = 2 * f - f * f
        val e4 = e2 * e2
        val e6 = e4 * e2
        val ePrime2 = e2 / (1 - e2)
        val latRad = Math.toRadians(lat)
        val lngRad = Math.toRadians(lng)
        val lon0 = Math.toRadians((zone * 6 - 183).toDouble())
        val sinLat = sin(latRad)
        // n is the prime-vertical radius of curvature; t, c and a2 are the series terms used by
        // the easting and northing expansions below.
        val n = a / sqrt(1 - e2 * sinLat * sinLat)
        val t = Math.tan(latRad) * Math.tan(latRad)
        val c = ePrime2 * cos(latRad) * cos(latRad)
        val a2 = cos(latRad) * (lngRad - lon0)
        // Meridian arc length from the equator to the latitude, as a series in e2.
        val m = a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * latRad -
                (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * sin(2 * latRad) +
                (15 * e4 / 256 + 45 * e6 / 1024) * sin(4 * latRad) -
                (35 * e6 / 3072) * sin(6 * latRad))
        // Easting with scale factor 0.9996 and a false easting of 500000 m, so the central
        // meridian maps to 500000.
        val e = 0.9996 * n * (
                a2 + (1 - t + c) * a2 * a2 * a2 / 6 +
                (5 - 18 * t + t * t + 72 * c - 58 * ePrime2) * a2 * a2 * a2 * a2 * a2 / 120
        ) + 500000
        val nCoord = 0.9996 * (m + n * Math.tan(latRad) * (
                a2 * a2 / 2 + (5 - t + 9 * c + 4 * c * c) * a2 * a2 * a2 * a2 / 24 +
                (61 - 58 * t + t * t + 600 * c - 330 * ePrime2) * a2 * a2 * a2 * a2 * a2 * a2 / 720
        ))
        // South of the equator a 10000000 m false northing keeps northings positive.
        val n2 = if (lat < 0) nCoord + 10000000 else nCoord
        return Pair(String.format("${zone}$zoneLetter %.0f E", e), String.format("%.0f N", n2))
    }

    // ── Lifecycle & Click Listener ──

    override fun onDestroy() {
        // If onPause has already disconnected, only disconnect runs here; shutdownNow interrupts
        // any running lookup, and the ad view is destroyed before super.onDestroy.
        mGoogleApiClient?.let {
            if (it.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(it, this)
            }
            it.disconnect()
        }
        geocodeExecutor.shutdownNow()
        binding.myLocationAdView.destroy()
        super.onDestroy()
    }

    /**
     * Re-centres on the last fix at zoom 17; with no fix or no map, a toast is shown instead.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_my_location) {
            if (latLngCurrentLocation != null && gMap != null) {
                gMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngCurrentLocation!!, 17f))
            } else {
                Toast.makeText(this, getString(NPFog.d(2140733847)), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Updates are removed before disconnecting; because of this, onConnected runs again on
        // each resume and requests updates anew.
        mGoogleApiClient?.let {
            if (it.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(it, this)
            }
            it.disconnect()
        }
        binding.myLocationAdView.pause()
    }

    override fun onResume() {
        super.onResume()
        if (mGoogleApiClient != null) {
            // Reconnecting leads to onConnected, which requests updates again.
            mGoogleApiClient!!.connect()
        }
        AdFreeManager.init(this)
        // Picks up changes made in SavedLocationsActivity while this screen was paused.
        loadLocations()
        applyAdFree(binding.myLocationAdView)
    }

    // Entry points of the forwarders (MyLocation*, BaseLocaleLocationRunnable, DispatchRunnable,
    // InsetsAndServicesHandler).
    companion object {
        @JvmStatic
        fun onCoordFormatClick(activity: MyLocation, view: View) = activity.onCoordFormatClick(view)

        @JvmStatic
        fun openMapTypePicker(activity: MyLocation, view: View) = activity.openMapTypePicker(view)

        @JvmStatic
        fun onCopyClick(activity: MyLocation, view: View) = activity.onCopyClick(view)

        @JvmStatic
        fun onCopyButtonClick(activity: MyLocation, view: View) = activity.onCopyButtonClick(view)

        @JvmStatic
        fun onShareClick(activity: MyLocation, view: View) = activity.onShareClick(view)

        @JvmStatic
        fun onSaveClick(activity: MyLocation, view: View) = activity.onSaveClick(view)

        @JvmStatic
        fun onSavedLocationsClick(activity: MyLocation, view: View) = activity.onSavedLocationsClick(view)

        @JvmStatic
        fun loadSavedLocations(activity: MyLocation): Any {
            activity.loadLocations()
            // Returns Unit as Any for callers that expect an object result.
            return Unit
        }

        /** The map's ready callback, for attaching the map. */
        @JvmStatic
        fun createMapCallback(activity: MyLocation): Any = OnMapReadyCallback { activity.onMapReady(it) }

        @JvmStatic
        fun showLocationSaved(activity: MyLocation) = activity.showLocationSaved()

        @JvmStatic
        fun refreshAddress(activity: MyLocation) = activity.onAddressResolved()

        @JvmStatic
        fun onLocationSaved(activity: MyLocation, location: SavedLocation): Any {
            activity.onLocationSaved(location)
            return Unit
        }

        /** A compass heading in degrees becomes the bearing the map heading shows. */
        @JvmStatic
        fun onAzimuthChanged(activity: MyLocation, azimuth: Int): Any {
            // Overwrites the bearing from the last fix until the next fix sets it again from the
            // fix or to 0.
            activity.bearing = azimuth.toFloat()
            activity.updateHeadingOnMap()
            return Unit
        }

        /**
         * filterIsInstance narrows the untyped list, so elements that aren't SavedLocation are
         * dropped without error.
         */
        @JvmStatic
        fun updateLocationList(activity: MyLocation, list: List<*>) =
            activity.updateLocationList(list.filterIsInstance<SavedLocation>())

        /** Runs on the geocode executor: looks up the address of the position and shows it. */
        @JvmStatic
        fun updateCoordinates(activity: MyLocation, latitude: Double, longitude: Double) {
            activity.geocodeAndShowAddress(latitude, longitude)
        }

        @JvmStatic
        fun applyTopInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Replaces all padding with just the status-bar top inset, dropping any side or bottom
            // padding from the layout; the insets are returned unconsumed so other listeners still
            // get them.
            val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(0, statusInsets.top, 0, 0)
            return insets
        }

        @JvmStatic
        fun applyBottomInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Keeps the side and top padding and sets only the bottom to the navigation bar
            // height.
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemBarInsets.bottom)
            return insets
        }

        @JvmStatic
        fun applySafeInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // The insets are returned unconsumed after the helper call.
            insets.safeInsets(519)
            return insets
        }
    }
}

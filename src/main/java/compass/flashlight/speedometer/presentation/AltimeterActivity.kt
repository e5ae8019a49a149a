/*
 * Shows the current altitude from whichever source is available, preferring the barometer, then
 * the ground elevation at the GPS position, then the GPS altitude, and keeps a capped history of
 * the shown values for the chart. Pressure readings are smoothed and converted with
 * SensorManager.getAltitude against a sea-level pressure that calibration sets and stores. A
 * location fix starts a background ground-elevation lookup on a two-thread executor; results come
 * back on the UI thread through onElevation, which matches them to the own position or to the
 * explore point by their coordinates. Long-pressing the map sets an explore point, whose elevation
 * and address fill a bubble, a marker and a bottom sheet for sharing, saving, navigating and
 * choosing the map type.
 */
package compass.flashlight.speedometer.presentation

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.customview.SparklineView
import compass.flashlight.speedometer.data.SavedLocation
import compass.flashlight.speedometer.utils.MeasurementSystem
import compass.flashlight.speedometer.utils.SaveLocationDialog
import compass.flashlight.speedometer.utils.ShareUtils
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Altimeter: altitude from the pressure sensor (SensorManager.getAltitude against a calibrated
 * sea-level pressure), else from the ground elevation of the position (elevation web services),
 * else from GPS; pressure, accuracy, units, a history chart, sharing, and an explore map whose
 * long-press shows a point's elevation and address.
 */
class AltimeterActivity : BaseLocaleActivity(), SensorEventListener {

    private lateinit var sensorManager: SensorManager
    private var pressureSensor: Sensor? = null
    /**
     * Two worker threads, so an elevation lookup and a reverse geocode for an explore point can
     * run at the same time; onDestroy shuts it down.
     */
    private val executor = Executors.newFixedThreadPool(2)

    /** Sea-level pressure in hPa the barometric altitude is computed against (calibration). */
    private var seaLevelPressure = SensorManager.PRESSURE_STANDARD_ATMOSPHERE
    /**
     * NaN marks a value that has not arrived yet; every reader checks isNaN before using these
     * fields.
     */
    private var pressure = Double.NaN
    private var baroAltitude = Double.NaN
    private var groundElevation = Double.NaN
    private var gpsAltitude = Double.NaN
    /**
     * Metres; either the vertical accuracy of the fix or an estimate from its horizontal accuracy.
     */
    private var gpsAccuracy = Float.NaN
    private var lat = Double.NaN
    private var lng = Double.NaN
    private var useFeet = false
    /**
     * Shown altitudes in metres, oldest first, at most HISTORY_SIZE of them.
     */
    private val history = ArrayList<Float>()

    private var map: GoogleMap? = null
    private var mapView: MapView? = null
    private var exploreMarker: Marker? = null
    private var explorePoint: LatLng? = null
    /**
     * Elevation and address of the explore point, reset on each long press and filled as the
     * lookups return.
     */
    private var exploreElevation = Double.NaN
    private var exploreAddress = ""

    private lateinit var altitudeText: TextView
    private lateinit var sourceText: TextView
    private lateinit var accuracyText: TextView
    private lateinit var pressureText: TextView
    private lateinit var groundText: TextView
    private lateinit var unitButton: TextView
    private lateinit var progress: View
    private lateinit var sensorUnavailable: View
    private lateinit var chart: SparklineView
    private lateinit var bubble: TextView

    /** The last dialog or sheet this screen opened. */
    var lastDialog: Any? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_altimeter)
        altitudeText = findViewById(R.id.tvAltitudeValue)
        sourceText = findViewById(R.id.tvAltitudeSource)
        accuracyText = findViewById(R.id.tvAltAccuracy)
        pressureText = findViewById(R.id.tvAltPressure)
        groundText = findViewById(R.id.tvAltGroundElevation)
        unitButton = findViewById(R.id.btnAltUnit)
        progress = findViewById(R.id.altProgress)
        sensorUnavailable = findViewById(R.id.tvAltSensorUnavailable)
        chart = findViewById(R.id.altHistoryChart)
        bubble = findViewById(R.id.tvExploreBubble)

        // Codes as AltimeterClickListener routes them.
        findViewById<View>(R.id.btnAltBack).setOnClickListener(AltimeterClickListener(this, 0))
        findViewById<View>(R.id.btnAltRefresh).setOnClickListener(AltimeterClickListener(this, 1))
        findViewById<View>(R.id.btnAltCalibrate).setOnClickListener(AltimeterClickListener(this, 2))
        findViewById<View>(R.id.btnAltShare).setOnClickListener(AltimeterClickListener(this, 3))
        unitButton.setOnClickListener(AltimeterClickListener(this, 4))
        findViewById<View>(R.id.btnAltInfo).setOnClickListener(AltimeterClickListener(this, 5))
        findViewById<View>(R.id.btnAltHistory).setOnClickListener(AltimeterClickListener(this, 6))
        altitudeText.setOnLongClickListener(AltimeterLongClickListener(this))
        chart.setOnTouchListener(AltimeterTouchListener())
        // The header gets the system bar insets as left, top and right padding, while its own
        // bottom padding is kept.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.altHeader)) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, v.paddingBottom)
            insets
        }

        val prefs = getSharedPreferences(PREFS, MODE_PRIVATE)
        // A stored calibration survives restarts; without one the standard atmosphere of 1013.25
        // hPa is used.
        seaLevelPressure = prefs.getFloat(KEY_SEA_LEVEL, SensorManager.PRESSURE_STANDARD_ATMOSPHERE)
        // Until the user picks a unit, feet are used when MeasurementSystem reports an imperial
        // locale.
        useFeet = prefs.getBoolean(KEY_FEET, MeasurementSystem.isImperial(this))

        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
        // Posted to the view's queue, so it runs after onCreate returns rather than in the middle
        // of it.
        if (pressureSensor == null) altitudeText.post(AltimeterActionRunnable(this, 2))

        mapView = findViewById<MapView>(R.id.altExploreMap).also {
            // The map restores its own state from a nested bundle under the key "explore_map", or
            // starts fresh when there is none.
            it.onCreate(savedInstanceState?.getBundle("explore_map"))
            it.getMapAsync { googleMap -> onMapReady(googleMap) }
        }
        // Draws the empty state at once, showing "—" and the GPS source, before any sensor or
        // location data exists.
        updateAltitudeReading(this)
        requestLocation()
    }

    private fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        val listener = AltimeterMapListener(this)
        googleMap.setOnMapLongClickListener(listener)
        googleMap.setOnInfoWindowClickListener(listener)
        googleMap.setOnCameraMoveListener(listener)
        googleMap.setOnCameraIdleListener(AltimeterCameraIdleListener(this, 2))
        // Terrain is the default map type until the user chooses another one from the point sheet.
        googleMap.mapType = getSharedPreferences(PREFS, MODE_PRIVATE).getInt(KEY_MAP_TYPE, GoogleMap.MAP_TYPE_TERRAIN)
        // If a fix arrived before the map was ready, the camera is moved here; later fixes move it
        // in onLocation.
        if (!lat.isNaN()) googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 13f))
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // Registered only while the screen is resumed and only on devices that have a pressure
        // sensor; onPause unregisters it.
        pressureSensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
    }

    override fun onPause() {
        sensorManager.unregisterListener(this)
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // shutdownNow interrupts running lookups, and fetchDemElevation checks isShutdown before
        // queuing its fallback after this point.
        executor.shutdownNow()
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type != Sensor.TYPE_PRESSURE) return
        val hPa = event.values[0].toDouble()
        // Readings are smoothed; the first one is taken as it is.
        val filtered = if (pressure.isNaN()) hPa else pressure + (hPa - pressure) * SMOOTHING
        // For example, a previous value of 1000.0 hPa and a new reading of 1005.0 hPa give 1000 +
        // 5 × 0.2 = 1001.0 hPa.
        AltimeterValueRunnable(this, filtered, 1).run()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // The spinner stays visible until a shown altitude exists, or until no fix or elevation
        // can be had.
        progress.visibility = View.VISIBLE
        val client = LocationServices.getFusedLocationProviderClient(this)
        // The last known location is used first because it is immediate; a fresh high-accuracy fix
        // is requested only when there is none, and passing the activity removes these listeners
        // when it stops.
        client.lastLocation.addOnSuccessListener(this) { last ->
            if (last != null) onLocation(last)
            else client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener(this) { fix -> if (fix != null) onLocation(fix) else hideProgress(this) }
        }
    }

    private fun onLocation(location: Location) {
        lat = location.latitude
        lng = location.longitude
        if (location.hasAltitude()) gpsAltitude = location.altitude
        // Without a vertical accuracy, the horizontal one is scaled by 1.5 as an estimate, so a 10
        // m horizontal accuracy shows as 15 m.
        gpsAccuracy = if (location.hasVerticalAccuracy()) location.verticalAccuracyMeters
        else if (location.hasAccuracy()) location.accuracy * 1.5f else Float.NaN
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 13f))
        // The ground elevation of the position comes from the DEM service (Open-Meteo as fallback).
        executor.execute(AltimeterRunnable(lat, lng, this, 0))
        updateAltitudeReading(this)
    }

    private fun baseUrl(key: String, defaultRes: Int): String {
        val url = getSharedPreferences(SERVICES_PREFS, MODE_PRIVATE).getString(key, null) ?: getString(defaultRes)
        // A stored base URL without a trailing slash gets one, so the relative paths appended by
        // the fetchers join correctly.
        return if (url.endsWith("/")) url else "$url/"
    }

    /**
     * Rounded to whole units with the locale's grouping, e.g. 1234.6 m shows as "1,235 m" or, in
     * feet, 1234.6 × 3.2808 ≈ 4050.5 → "4,051 ft" in an English locale.
     */
    private fun formatAltitude(metres: Double): String =
        if (useFeet) String.format(Locale.getDefault(), "%,d ft", (metres * FEET_PER_METRE).roundToInt())
        else String.format(Locale.getDefault(), "%,d m", metres.roundToInt())

    /** The altitude shown: barometer, else ground elevation, else GPS. */
    private fun shownAltitude(): Double = when {
        // The order here must match the source label chosen in updateAltitudeReading.
        !baroAltitude.isNaN() -> baroAltitude
        !groundElevation.isNaN() -> groundElevation
        else -> gpsAltitude
    }

    /** Elevation [metres] of a point arrived (on the UI thread). */
    private fun onElevation(latitude: Double, longitude: Double, metres: Double) {
        val point = explorePoint
        // Coordinates are compared exactly, which works because each lookup reports back the same
        // doubles it was started with. A result matching neither the explore point nor the current
        // position, for example one that finishes after a newer long press, is dropped.
        if (point != null && point.latitude == latitude && point.longitude == longitude) {
            exploreElevation = metres
            showExplore()
        } else if (latitude == lat && longitude == lng) {
            applyAltitude(this, metres)
        }
    }

    private fun showExplore() {
        val text = StringBuilder()
        if (!exploreElevation.isNaN()) text.append(formatAltitude(exploreElevation))
        if (exploreAddress.isNotEmpty()) text.append('\n').append(exploreAddress)
        bubble.text = text
        // The bubble is hidden while neither the elevation nor the address has arrived.
        bubble.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        // A null title leaves the marker without an elevation line until the lookup succeeds.
        exploreMarker?.title = if (exploreElevation.isNaN()) null else formatAltitude(exploreElevation)
        exploreMarker?.snippet = exploreAddress
        onMarkerBubbleLayout(this)
    }

    /** Places the explore bubble above the explore marker on the map. */
    private fun positionBubble() {
        val m = map ?: return
        val point = explorePoint ?: return
        val screen = m.projection.toScreenLocation(point)
        // Centres the bubble horizontally on the point and places its bottom edge 48 dp above the
        // point, clearing the marker icon.
        bubble.x = screen.x - bubble.width / 2f
        bubble.y = screen.y - bubble.height - 48f * resources.displayMetrics.density
    }

    private fun readElevation(url: String, parse: (JSONObject) -> Double): Double {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Each of the connect and read steps can take up to 8 seconds, so a slow service delays
        // the fallback by at most about that much per step.
        connection.connectTimeout = 8000
        connection.readTimeout = 8000
        try {
            // Any status other than 200 is turned into an exception so the caller's catch runs its
            // fallback; JSON parse errors reach the same catch.
            if (connection.responseCode != 200) throw java.io.IOException("HTTP ${connection.responseCode}")
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            return parse(JSONObject(body))
        } finally {
            // The connection is released whether parsing succeeded or threw.
            connection.disconnect()
        }
    }

    private fun pointSheet(): BottomSheetDialog {
        val sheet = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.sheet_altimeter_point, null)
        val point = explorePoint
        view.findViewById<TextView>(R.id.tvPointElevation).text =
            if (exploreElevation.isNaN()) "" else formatAltitude(exploreElevation)
        view.findViewById<TextView>(R.id.tvPointAddress).text = exploreAddress
        view.findViewById<TextView>(R.id.tvPointCoords).text =
            if (point == null) "" else String.format(Locale.US, "%.6f, %.6f", point.latitude, point.longitude)
        view.findViewById<View>(R.id.btnPointMapType).setOnClickListener(AltimeterClickListener2(this, sheet, 0))
        view.findViewById<View>(R.id.btnPointShare).setOnClickListener(AltimeterClickListener2(this, sheet, 1))
        view.findViewById<View>(R.id.btnPointNavigate).setOnClickListener(AltimeterClickListener2(this, sheet, 2))
        view.findViewById<View>(R.id.btnPointSave).setOnClickListener(AltimeterClickListener2(this, sheet, 3))
        sheet.setContentView(view)
        return sheet
    }

    private fun share(text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(this@AltimeterActivity, text))
        }
        startActivity(Intent.createChooser(intent, getString(R.string.altloc_share)))
    }

    companion object {
        const val PREFS = "altimeter"
        const val KEY_SEA_LEVEL = "sea_level_pressure"
        const val KEY_FEET = "unit_feet"
        const val KEY_MAP_TYPE = "explore_map_type"
        /** Preferences holding the elevation services' base URLs (default: the string resources). */
        const val SERVICES_PREFS = "elevation_services"
        const val KEY_DEM_BASE_URL = "dem_base_url"
        const val KEY_OPEN_METEO_BASE_URL = "open_meteo_base_url"
        /**
         * Exact metres-to-feet factor, so 30 m shows as 98 ft.
         */
        private const val FEET_PER_METRE = 3.280839895
        /**
         * Weight of each new pressure reading in the exponential smoothing; lower values react
         * more slowly.
         */
        private const val SMOOTHING = 0.2
        /**
         * Each call of updateAltitudeReading with a known altitude adds one entry, so this caps
         * the chart at the last 120 refreshes, not at a time span.
         */
        private const val HISTORY_SIZE = 120

        @JvmStatic
        fun onBackClick(activity: AltimeterActivity, view: View) = activity.finish()

        @JvmStatic
        fun onRefreshClick(activity: AltimeterActivity, view: View) = activity.requestLocation()

        /** Calibration sets the barometer to the known ground elevation (else the GPS altitude). */
        @JvmStatic
        fun onCalibrateClick(activity: AltimeterActivity, view: View) {
            // Calibration needs both a smoothed pressure and a reference height; otherwise only a
            // toast is shown.
            val reference = if (!activity.groundElevation.isNaN()) activity.groundElevation else activity.gpsAltitude
            if (activity.pressure.isNaN() || reference.isNaN()) {
                Toast.makeText(activity, activity.getString(R.string.altloc_calibrate_no_reference), Toast.LENGTH_SHORT).show()
                return
            }
            val confirm = AltimeterSupplier(activity, 0)
            val reset = AltimeterSupplier(activity, 1)
            activity.lastDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.altloc_calibrate)
                .setMessage(activity.getString(R.string.altloc_calibrate_message, activity.formatAltitude(reference)))
                .setPositiveButton(R.string.altloc_calibrate) { _, _ -> confirm.invoke() }
                .setNeutralButton(R.string.altloc_reset) { _, _ -> reset.invoke() }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        @JvmStatic
        fun onShareClick(activity: AltimeterActivity, view: View) {
            val a = activity
            // Shows "—" instead of a number while no source has produced an altitude.
            val text = StringBuilder("Altitude: ").append(if (a.shownAltitude().isNaN()) "—" else a.formatAltitude(a.shownAltitude()))
            if (!a.pressure.isNaN()) text.append("\nPressure: ").append(a.getString(R.string.altloc_pressure, a.pressure))
            // The location line and map link are added only once a fix has set the position.
            if (!a.lat.isNaN()) text.append(String.format(Locale.US, "\nLocation: %.6f, %.6f", a.lat, a.lng))
                .append("\nhttps://maps.google.com/maps?q=${a.lat},${a.lng}")
            a.share(text.toString())
        }

        @JvmStatic
        fun onUnitClick(activity: AltimeterActivity, view: View) {
            activity.useFeet = !activity.useFeet
            // The choice is stored so that it overrides the locale default on the next start.
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_FEET, activity.useFeet).apply()
            updateAltitudeReading(activity)
            // The explore bubble and marker also format elevations, so they are redrawn in the new
            // unit.
            if (activity.explorePoint != null) activity.showExplore()
        }

        @JvmStatic
        fun onInfoClick(activity: AltimeterActivity, view: View) {
            activity.lastDialog = AlertDialog.Builder(activity)
                .setMessage(R.string.altloc_altimeter_info)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        /** Shows or hides the history chart. */
        @JvmStatic
        fun onHistoryClick(activity: AltimeterActivity, view: View) {
            // Toggles between visible and gone, so the chart's space collapses when it is hidden.
            activity.chart.visibility = if (activity.chart.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        /** Point sheet: map type. */
        @JvmStatic
        fun onSheetOptionClick(activity: AltimeterActivity, sheet: BottomSheetDialog, view: View) {
            sheet.dismiss()
            val apply = AltimeterSupplier2(activity, 0)
            // The index chosen in the dialog picks from this array, so R.array.altloc_map_types
            // must list the four types in this same order.
            val types = intArrayOf(GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID)
            activity.lastDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.altloc_map_type)
                .setItems(R.array.altloc_map_types) { _, which -> apply.invoke(types[which]) }
                .show()
        }

        /** Point sheet: share the point. */
        @JvmStatic
        fun onSheetActionClick(activity: AltimeterActivity, sheet: BottomSheetDialog, view: View) {
            sheet.dismiss()
            // A sheet can only be opened from the explore marker, but the point is re-read in case
            // it is null.
            val point = activity.explorePoint ?: return
            val text = StringBuilder()
            if (!activity.exploreElevation.isNaN()) text.append("Elevation: ").append(activity.formatAltitude(activity.exploreElevation)).append('\n')
            if (activity.exploreAddress.isNotEmpty()) text.append(activity.exploreAddress).append('\n')
            text.append(String.format(Locale.US, "%.6f, %.6f", point.latitude, point.longitude))
                .append("\nhttps://maps.google.com/maps?q=${point.latitude},${point.longitude}")
            activity.share(text.toString())
        }

        /** Point sheet: save the point as a saved location. */
        @JvmStatic
        fun onSaveClick(activity: AltimeterActivity, sheet: BottomSheetDialog, view: View) {
            sheet.dismiss()
            val point = activity.explorePoint ?: return
            val saved = AltimeterSupplier2(activity, 1)
            // Elevation 0.0 is stored when the point's elevation never arrived.
            val dialog = SaveLocationDialog(activity, point.latitude, point.longitude,
                if (activity.exploreElevation.isNaN()) 0.0 else activity.exploreElevation,
                activity.exploreAddress) { saved.invoke(it) }
            activity.lastDialog = dialog
            dialog.show()
        }

        /** Point sheet: directions to the point in a maps app. */
        @JvmStatic
        fun onNavigateClick(activity: AltimeterActivity, sheet: BottomSheetDialog, view: View) {
            sheet.dismiss()
            val point = activity.explorePoint ?: return
            val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${point.latitude},${point.longitude}")
            // When no app can open the link, the exception is caught and nothing happens.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: android.content.ActivityNotFoundException) {
            }
        }

        @JvmStatic
        fun updateAltitudeReading(activity: AltimeterActivity) {
            val a = activity
            // Chooses one value by the barometer, then ground elevation, then GPS priority; that
            // source's label follows below.
            val altitude = a.shownAltitude()
            a.unitButton.text = if (a.useFeet) "ft" else "m"
            a.altitudeText.text = if (altitude.isNaN()) "—" else a.formatAltitude(altitude)
            a.sourceText.text = a.getString(when {
                !a.baroAltitude.isNaN() -> R.string.altloc_source_barometer
                !a.groundElevation.isNaN() -> R.string.altloc_source_elevation
                else -> R.string.altloc_source_gps
            })
            a.groundText.text = if (a.groundElevation.isNaN()) "" else
                a.getString(R.string.altloc_ground_elevation, a.formatAltitude(a.groundElevation))
            // Only a known altitude is recorded, and it also ends the loading state; unit changes
            // and pressure updates each add an entry too.
            if (!altitude.isNaN()) {
                a.history.add(altitude.toFloat())
                while (a.history.size > HISTORY_SIZE) a.history.removeAt(0)
                // The chart gets a copy, so later changes to the history do not alter samples it
                // already holds.
                a.chart.setSamples(ArrayList(a.history))
                hideProgress(a)
            }
            updateAccuracyLabel(a)
        }

        @JvmStatic
        fun refreshPressureReading(activity: AltimeterActivity) {
            activity.pressureText.text = if (activity.pressure.isNaN()) "—"
            else activity.getString(R.string.altloc_pressure, activity.pressure)
        }

        @JvmStatic
        fun showSensorUnavailable(activity: AltimeterActivity) {
            activity.sensorUnavailable.visibility = View.VISIBLE
            activity.pressureText.text = "—"
        }

        @JvmStatic
        fun hideProgress(activity: AltimeterActivity) {
            activity.progress.visibility = View.GONE
        }

        /** A barometer reads to about a metre once calibrated; GPS altitude to its vertical accuracy. */
        @JvmStatic
        fun updateAccuracyLabel(activity: AltimeterActivity) {
            val a = activity
            a.accuracyText.text = when {
                // An uncalibrated barometer is given about 30 m of uncertainty and a calibrated
                // one about 1 m, checked by whether the sea-level pressure still equals the
                // standard value.
                !a.baroAltitude.isNaN() -> a.getString(R.string.altloc_accuracy_barometer,
                    a.formatAltitude(if (a.seaLevelPressure != SensorManager.PRESSURE_STANDARD_ATMOSPHERE) 1.0 else 30.0))
                !a.gpsAccuracy.isNaN() -> a.getString(R.string.altloc_accuracy_gps, a.formatAltitude(a.gpsAccuracy.toDouble()))
                else -> a.getString(R.string.altloc_accuracy_unknown)
            }
        }

        @JvmStatic
        fun onCameraMoveBubble(activity: AltimeterActivity) = activity.positionBubble()

        @JvmStatic
        fun positionBubbleOnToggle(activity: AltimeterActivity) = activity.positionBubble()

        @JvmStatic
        fun onExploreCameraIdle(activity: AltimeterActivity) = activity.positionBubble()

        @JvmStatic
        fun onMarkerBubbleLayout(activity: AltimeterActivity) = activity.positionBubble()

        /** DEM look-up of a point's ground elevation (Open-Elevation); on failure Open-Meteo is asked. */
        @JvmStatic
        fun fetchDemElevation(latitude: Double, longitude: Double, activity: AltimeterActivity) {
            // For example, latitude 47.5 and longitude 8.25 give the query
            // "locations=47.500000,8.250000" appended to the base URL.
            val url = activity.baseUrl(KEY_DEM_BASE_URL, R.string.elevation_dem_base_url) +
                String.format(Locale.US, "api/v1/lookup?locations=%.6f,%.6f", latitude, longitude)
            try {
                val metres = activity.readElevation(url) {
                    it.getJSONArray("results").getJSONObject(0).getDouble("elevation")
                }
                activity.runOnUiThread { activity.onElevation(latitude, longitude, metres) }
            } catch (e: Exception) {
                // On any failure the Open-Meteo lookup is queued as a fallback, unless the
                // executor has already been shut down.
                if (!activity.executor.isShutdown) activity.executor.execute(AltimeterRunnable(latitude, longitude, activity, 2))
            }
        }

        /** Open-Meteo's elevation API (90 m DEM). */
        @JvmStatic
        fun fetchOpenMeteoElevation(latitude: Double, longitude: Double, activity: AltimeterActivity) {
            val url = activity.baseUrl(KEY_OPEN_METEO_BASE_URL, R.string.elevation_open_meteo_base_url) +
                String.format(Locale.US, "v1/elevation?latitude=%.6f&longitude=%.6f", latitude, longitude)
            try {
                val metres = activity.readElevation(url) { it.getJSONArray("elevation").getDouble(0) }
                activity.runOnUiThread { activity.onElevation(latitude, longitude, metres) }
            } catch (e: Exception) {
                // When both services fail, only the spinner is removed and the shown altitude
                // keeps its current source.
                activity.runOnUiThread { hideProgress(activity) }
            }
        }

        @JvmStatic
        fun reverseGeocode(latitude: Double, longitude: Double, activity: AltimeterActivity) {
            // A mutable holder lets the address be filled in inside the try block and then passed
            // to the UI thread.
            val address = Ref.ObjectRef<String>()
            address.element = ""
            try {
                @Suppress("DEPRECATION")
                val found = Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
                // Only the first address line of the first match is used; no match or any
                // exception leaves the empty string.
                if (!found.isNullOrEmpty()) address.element = found[0].getAddressLine(0) ?: ""
            } catch (e: Exception) {
            }
            // The address, empty or not, is always posted back, so the explore view is updated
            // even when geocoding fails.
            activity.runOnUiThread(DispatchRunnable(activity, address, 0))
        }

        /** Copies the shown altitude. */
        @JvmStatic
        fun onValueLongClick(activity: AltimeterActivity, view: View): Boolean {
            val text = activity.altitudeText.text.toString()
            val clipboard = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the text as displayed, including its unit, or "—" when no altitude is known
            // yet.
            clipboard.setPrimaryClip(ClipData.newPlainText("altitude", text))
            Toast.makeText(activity, activity.getString(R.string.altloc_copied_value, text), Toast.LENGTH_SHORT).show()
            return true
        }

        /** Keeps a scrolling parent from taking the chart's touches. */
        @JvmStatic
        fun onChartTouch(event: MotionEvent, view: View): Boolean {
            // The parent is kept from stealing the gesture while it lasts and is released on up or
            // cancel.
            view.parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP &&
                event.actionMasked != MotionEvent.ACTION_CANCEL)
            // Returning false leaves the touch for the chart itself to handle.
            return false
        }

        /** Sets the sea-level pressure so the barometer reads the reference elevation now. */
        @JvmStatic
        fun onCalibrationConfirmed(activity: AltimeterActivity): Any {
            val a = activity
            // Uses the same reference as onCalibrateClick and checks again because the values can
            // change while the dialog is open.
            val reference = if (!a.groundElevation.isNaN()) a.groundElevation else a.gpsAltitude
            if (a.pressure.isNaN() || reference.isNaN()) return Unit
            // Inverse of SensorManager.getAltitude: h = 44330 (1 - (p/p0)^(1/5.255)).
            a.seaLevelPressure = (a.pressure / (1 - reference / 44330.0).pow(5.255)).toFloat()
            // Example: a smoothed 1000 hPa at a reference of 110.9 m gives 1000 / (1 −
            // 110.9/44330)^5.255 ≈ 1013.1 hPa. The result is stored for later starts, then
            // applyPressure recomputes the altitude so it reads the reference at once.
            a.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putFloat(KEY_SEA_LEVEL, a.seaLevelPressure).apply()
            applyPressure(a, a.pressure)
            return Unit
        }

        @JvmStatic
        fun onCalibrationReset(activity: AltimeterActivity): Any {
            activity.seaLevelPressure = SensorManager.PRESSURE_STANDARD_ATMOSPHERE
            // Removing the key, rather than storing the standard value, makes onCreate fall back
            // to its default.
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_SEA_LEVEL).apply()
            // The altitude is recomputed only when a pressure has already been read; otherwise the
            // next sensor event will do it.
            if (!activity.pressure.isNaN()) applyPressure(activity, activity.pressure)
            return Unit
        }

        @JvmStatic
        fun onLocationSaved(activity: AltimeterActivity, location: SavedLocation): Any {
            Toast.makeText(activity, activity.getString(R.string.altloc_location_saved, location.name), Toast.LENGTH_SHORT).show()
            return Unit
        }

        @JvmStatic
        fun applyMapType(activity: AltimeterActivity, type: Int): Any {
            // The choice is stored even if the map is not ready yet, so it applies when onMapReady
            // runs.
            activity.map?.mapType = type
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_MAP_TYPE, type).apply()
            return Unit
        }

        /** A long press on the explore map: marker, elevation and address of the point. */
        @JvmStatic
        fun onExploreLongPress(activity: AltimeterActivity, latLng: LatLng) {
            activity.explorePoint = latLng
            // Clearing the previous point's values first means that a result from an earlier press
            // cannot be shown for this one.
            activity.exploreElevation = Double.NaN
            activity.exploreAddress = ""
            // At most one explore marker exists; the previous one is removed before the new one is
            // added.
            activity.exploreMarker?.remove()
            activity.exploreMarker = activity.map?.addMarker(MarkerOptions().position(latLng))
            activity.showExplore()
            // Both jobs run on the two-thread pool and can finish in either order; showExplore
            // handles whichever arrives first.
            activity.executor.execute(AltimeterRunnable(latLng.latitude, latLng.longitude, activity, 0))
            activity.executor.execute(AltimeterRunnable(latLng.latitude, latLng.longitude, activity))
        }

        /** The explore marker's info window: the point's sheet. */
        @JvmStatic
        fun onExploreMarkerClick(activity: AltimeterActivity, marker: Marker) {
            // A new sheet is built on each click so that it shows the point's current elevation
            // and address.
            val sheet = activity.pointSheet()
            activity.lastDialog = sheet
            sheet.show()
        }

        /** Ground elevation of the own position. */
        @JvmStatic
        fun applyAltitude(activity: AltimeterActivity, metres: Double) {
            // Stored even when a barometer exists; it then serves as the calibration reference
            // while the barometer stays the shown source.
            activity.groundElevation = metres
            updateAltitudeReading(activity)
        }

        /** A pressure reading in hPa: barometric altitude against the calibrated sea-level pressure. */
        @JvmStatic
        fun applyPressure(activity: AltimeterActivity, hPa: Double) {
            activity.pressure = hPa
            // For example, with the standard 1013.25 hPa and a reading of 1000 hPa this gives
            // 44330 × (1 − (1000/1013.25)^(1/5.255)) ≈ 110.9 m.
            activity.baroAltitude = SensorManager.getAltitude(activity.seaLevelPressure, hPa.toFloat()).toDouble()
            refreshPressureReading(activity)
            updateAltitudeReading(activity)
        }

        @JvmStatic
        fun setExploreAddress(activity: AltimeterActivity, address: Ref.ObjectRef<String>) {
            // A null element is treated as an empty address, so the address line of the bubble
            // stays hidden.
            activity.exploreAddress = address.element ?: ""
            activity.showExplore()
        }

        /**
         * Keeps [view] above the navigation bar: its bottom margin is its own ([margins]: left,
         * right and bottom margins as laid out) plus the bottom system bar inset. This screen is
         * not drawn under the system bars, so no view of it is given this listener.
         */
        @JvmStatic
        fun applyBottomInsetMargins(margins: Triple<Int, Int, Int>, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = margins.first
            params.rightMargin = margins.second
            // Building the margins from the values laid out originally, not the current params,
            // keeps repeated inset passes from adding the bottom inset twice.
            params.bottomMargin = margins.third + bars.bottom
            view.layoutParams = params
            return insets
        }
    }
}

/*
 * Runs the map screen that measures a shape's area and perimeter and handles saving, sharing and
 * exporting it. The vertices are either tapped by hand or taken from the walk recorder's location
 * fixes. The activity holds the state: tapped points, markers, polygon, polyline, mode flags and
 * the pending save name. The companion's static handlers do the work, reached from small listener
 * and callback classes that are built with the activity. Most edits end in redraw, which reads
 * currentPoints for the active mode, redraws line and polygon, refreshes the readout and fades the
 * toolbar cells. The map arrives asynchronously, so map steps check hasMap first, and a save runs
 * name sheet, interstitial step, map snapshot, then database row.
 */
package compass.flashlight.speedometer.presentation

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.databinding.AreaCalculatorBinding
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.ads.InterstitialAdManager
import compass.flashlight.speedometer.customview.ElevationChartView
import compass.flashlight.speedometer.utils.ACDBClass
import compass.flashlight.speedometer.utils.AreaExportHelper
import compass.flashlight.speedometer.utils.AreaSaveManager
import compass.flashlight.speedometer.utils.AreaUnitManager
import compass.flashlight.speedometer.utils.CalUtils
import compass.flashlight.speedometer.utils.MapTypePicker
import compass.flashlight.speedometer.utils.PremiumSheet
import compass.flashlight.speedometer.utils.WalkRecordingRepository
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Area calculator: taps on the map (or location fixes in walk mode) make the vertices of a shape
 * whose area and perimeter show in the chosen unit; the shape can be undone, cleared, saved (a few
 * free saves, more after a rewarded ad), shared and exported. Opened with "positionvalue" it shows
 * that saved area from the saved list.
 */
class AreaCalculator : BaseLocaleActivity() {

    /** One row of the export sheet: icon, title, subtitle, tint and the export it runs. */
    data class Quintuple(
        val icon: Int,
        val title: String,
        val subtitle: String,
        val tint: Int,
        val action: Int,
    )

    lateinit var binding: AreaCalculatorBinding
    lateinit var mMap: GoogleMap
    lateinit var walkRecordingBar: View
    lateinit var walkRedDot: View
    lateinit var walkPointCount: TextView
    private lateinit var walkRecordingLabel: TextView
    private lateinit var walkModeSwitch: CompoundButton
    /**
     * Opened in onCreate before the map is requested; resolveInitViewsResult reads rows from it
     * and onSnapshotTaken writes them, both later than that.
     */
    private lateinit var acdb: ACDBClass

    /** Vertices tapped in manual mode, in order. */
    val points = ArrayList<LatLng>()
    /**
     * Markers on the map for the active mode: draggable ones for the tapped points in manual mode,
     * or one per recorded fix in walk mode, kept in vertex order.
     */
    private val markers = ArrayList<Marker>()
    /**
     * The single polygon on the map; drawPolygon removes it before adding a new one, so redraws
     * never stack shapes.
     */
    private var polygon: Polygon? = null
    private var polyline: Polyline? = null
    /**
     * Created on the first profile with two altitudes and removed again when the profile drops
     * below two.
     */
    private var elevationChart: ElevationChartView? = null

    /**
     * Accuracy shown on the walk card; while null the card shows the waiting text instead.
     */
    var lastAccuracy: Float? = null
    /**
     * Chooses which vertex list currentPoints returns; while true, map taps and undo are ignored.
     */
    var isWalkModeEnabled = false
    /**
     * Set when a walk starts; while true the mode cannot be switched and the main button stops the
     * walk.
     */
    var isWalkModeRecording = false
    var pulseAnim: AlphaAnimation? = null

    /** The camera follows the user's position until a gesture moves it. */
    private var followLocation = true
    /**
     * Non-null while a saved area opened from the list is on screen; it blocks map taps and names
     * the shape in exports.
     */
    private var historyName: String? = null
    /** Name under which the drawing on screen was just saved; cleared with its points. */
    private var savedName: String? = null
    private var saveSheet: BottomSheetDialog? = null
    /**
     * Name of the save waiting for its map snapshot; onSnapshotTaken writes the row only if the
     * name still matches, then clears it, so one save makes one row.
     */
    private var pendingSaveName: String? = null
    /** Raw Y of the last touch event on the readout handle. */
    private var lastDragY = 0f
    /**
     * Loaded by initViewsUnit from AreaUnitManager; every area readout formats through it, while
     * lengths stay in m/km.
     */
    private var unit = AreaUnitManager.AreaUnit.SQ_METRES

    /**
     * Registered as a property so it exists before the activity starts; on grant the walk start is
     * retried, on refusal only a toast shows.
     */
    private val locationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) onStartWalkRequested(this)
            else Toast.makeText(this, R.string.ac_location_needed, Toast.LENGTH_SHORT).show()
        }

    /**
     * Order matters: the views and the database are set up before the map is requested, because
     * the map-ready step reads both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_area_calculator)
        walkRecordingBar = findViewById(R.id.ac_walk_recording_bar)
        walkRedDot = binding.walkRedDot
        walkPointCount = findViewById(R.id.ac_walk_point_count)
        walkRecordingLabel = findViewById(R.id.ac_walk_recording_label)
        walkModeSwitch = findViewById(R.id.ac_walk_mode_switch)
        onBackPressedDispatcher.addCallback(this, AreaCalculatorBackCallback(this))
        AreaCalculatorRunnable(this, 6).run()
        InterstitialAdManager.preload(this)
        FeatureAdManager.preload(this)
        AdFreeManager.preload(this)
        acdb = ACDBClass(this)
        acdb.openDatabase()
        initViews()
        // MapView needs the saved state passed to onCreate before getMapAsync; the other lifecycle
        // calls are forwarded below.
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.getMapAsync { map ->
            mMap = map
            AreaCalculatorRunnable(this, 5).run()
        }
        // Collects the walk repository's updates for as long as the activity's lifecycle scope
        // lives.
        lifecycleScope.launch { WalkRepositoryObserver(this@AreaCalculator).observe(this) }
    }

    private fun initViews() {
        initViewsUnit(this)
        // Each button id is paired with its own number, which is passed to the one shared click
        // listener class.
        val clicks = mapOf(
            R.id.ac_fab_main to 0, R.id.ac_zoomin to 1, R.id.ac_zoomout to 2, R.id.ac_units to 3,
            R.id.ac_currentlocation to 4, R.id.ac_rail_layers to 5, R.id.ac_save to 6,
            R.id.ac_seg_manual to 7, R.id.ac_saved_area to 8, R.id.ac_undo to 9, R.id.ac_seg_walk to 10,
            R.id.ac_clear to 11, R.id.ac_export_kml to 12, R.id.ac_save_btn to 13, R.id.ac_share_btn to 14,
            R.id.ac_share_tool to 15, R.id.ac_slot_area to 16, R.id.ac_history_close_btn to 17,
            R.id.ac_walk_recording_bar to 18, R.id.ac_share to 19,
        )
        clicks.forEach { (id, kind) -> findViewById<View>(id).setOnClickListener(AreaCalculatorClickListener3(this, kind)) }
        // The switch and the two segment buttons all end in handleToggle; onSwitchToggled ignores
        // changes that already match the mode.
        walkModeSwitch.setOnCheckedChangeListener { button, checked -> onSwitchToggled(this, button, checked) }
        // The handle's touch events go to onDragTouch, which moves the readout panel.
        binding.dragSlot.setOnTouchListener(ViewTouchListener(0, this))
        updateFabSlot()
        updateToolbarVisibility()
        updateWalkUI()
    }

    /** The vertices of the shape on screen: the walk's fixes in walk mode, else the tapped ones. */
    fun currentPoints(): ArrayList<LatLng> =
        ArrayList(if (isWalkModeEnabled) WalkRecordingRepository.points.value else points)

    /**
     * mMap is lateinit and is set only in the getMapAsync callback, so clicks that come earlier
     * must check this rather than touch the map.
     */
    private fun hasMap(): Boolean = ::mMap.isInitialized

    /**
     * Closes the ring once there are three vertices: for A, B, C it measures A-B-C-A; for two
     * vertices only A-B; for zero or one it passes that list as it is.
     */
    private fun perimeter(pts: List<LatLng>): Double =
        if (pts.size >= 3) CalUtils.getLength(pts + pts.first()) else CalUtils.getLength(pts)

    /**
     * Below three vertices there is no surface, so the area is 0.0 and the readout shows zero in
     * the chosen unit.
     */
    private fun area(pts: List<LatLng>): Double = if (pts.size >= 3) CalUtils.getArea(pts) else 0.0

    /**
     * Switches to kilometres from 1000 m: 1500 gives "1.500 km", 250 gives "250.00 m";
     * Locale.ENGLISH keeps a dot as the decimal separator.
     */
    private fun formatLength(metres: Double): String =
        if (metres >= 1000) String.format(Locale.ENGLISH, "%.3f km", metres / 1000)
        else String.format(Locale.ENGLISH, "%.2f m", metres)

    private fun toast(res: Int) = Toast.makeText(this, res, Toast.LENGTH_SHORT).show()

    // ── Drawing ──

    fun drawPolygon(pts: ArrayList<LatLng>) {
        // Called from redraw, which can run before the map is ready; the polygon is then simply
        // not drawn.
        if (!hasMap()) return
        polygon?.remove()
        polygon = null
        // With fewer than three vertices the old polygon is removed and none replaces it, leaving
        // only the polyline.
        if (pts.size >= 3) {
            polygon = mMap.addPolygon(
                PolygonOptions().addAll(pts).strokeColor(Color.parseColor("#FF4F7DF3"))
                    .fillColor(Color.parseColor("#404F7DF3")).strokeWidth(6f)
            )
        }
    }

    fun drawAnimatedPolyline(pts: List<LatLng>) {
        if (!hasMap()) return
        polyline?.remove()
        // The polyline needs two vertices; it stays open and the polygon's stroke closes the shape
        // once there are three.
        polyline = if (pts.size >= 2) mMap.addPolyline(
            PolylineOptions().addAll(pts).color(Color.parseColor("#FF4F7DF3")).width(8f)
        ) else null
    }

    /** Shows area and perimeter of [pts] in the chosen unit, and the vertex count. */
    fun setAreaLength(pts: ArrayList<LatLng>) {
        // The readout is filled first; the runnable step follows it.
        handleAreaResult(this, area(pts), pts)
        AreaCalculatorRunnable(this, 0).run()
    }

    /**
     * Reads the points once, so line, polygon, readout and toolbar all show the same vertex list.
     */
    private fun redraw() {
        val pts = currentPoints()
        drawAnimatedPolyline(pts)
        drawPolygon(pts)
        setAreaLength(pts)
        updateToolbarVisibility()
    }

    /** Keeps one marker per walked vertex. */
    fun syncWalkMarkersWithRepo(pts: List<LatLng>) {
        if (!hasMap()) return
        // Drops markers from the end until there are no more markers than fixes, e.g. 5 markers
        // and 3 fixes removes the last two.
        while (markers.size > pts.size) markers.removeAt(markers.size - 1).remove()
        // Adds markers only for fixes past the current count, e.g. 3 markers and 5 fixes adds
        // markers at indices 3 and 4; existing markers are not moved.
        for (i in markers.size until pts.size) {
            markers.add(mMap.addMarker(MarkerOptions().position(pts[i]).anchor(0.5f, 0.5f)))
        }
    }

    /**
     * Rebuilds every marker from points instead of patching, so after an undo or a new tap the
     * markers match the list exactly.
     */
    private fun syncManualMarkers() {
        if (!hasMap()) return
        markers.forEach { it.remove() }
        markers.clear()
        points.forEach { markers.add(mMap.addMarker(MarkerOptions().position(it).anchor(0.5f, 0.5f).draggable(true))) }
    }

    /** Undo, clear, save and share only act on a shape, so they fade out while there is none. */
    fun updateToolbarVisibility() {
        val count = currentPoints().size
        // Undo stays dimmed in walk mode because onUndoRequested ignores walks; the cells are only
        // dimmed, and each handler checks the point count again.
        binding.undoCellContainer.alpha = if (count > 0 && !isWalkModeEnabled) 1f else 0.4f
        binding.clearCellContainer.alpha = if (count > 0) 1f else 0.4f
        // Save and share need three vertices, the same threshold that dispatchSaveTap and
        // onShareRequested enforce with a toast.
        binding.saveCellContainer.alpha = if (count >= 3) 1f else 0.4f
        binding.shareButtonLayout.alpha = if (count >= 3) 1f else 0.4f
        // The crosshair shows only on an empty manual drawing, where the next tap adds the first
        // vertex.
        binding.crosshairImage.visibility = if (count == 0 && !isWalkModeEnabled) View.VISIBLE else View.GONE
    }

    /** The main button finishes a drawn shape, or starts and stops a walk. */
    fun updateFabSlot() {
        val label = findViewById<TextView>(R.id.ac_fab_label)
        // Same three cases, in the same order, as dispatchFabTap, so the label always names what
        // the next tap does.
        label.setText(
            when {
                !isWalkModeEnabled -> R.string.ac_fab_finish
                isWalkModeRecording -> R.string.ac_fab_stop
                else -> R.string.ac_fab_start
            }
        )
    }

    fun updateWalkUI() {
        binding.walkModeCard.visibility = if (isWalkModeEnabled) View.VISIBLE else View.GONE
        binding.manualSegment.isSelected = !isWalkModeEnabled
        binding.walkSegment.isSelected = isWalkModeEnabled
        // Sets the switch only when it differs; setting it fires onSwitchToggled, which returns at
        // once when the mode already matches.
        if (walkModeSwitch.isChecked != isWalkModeEnabled) walkModeSwitch.isChecked = isWalkModeEnabled
        walkRecordingBar.visibility = if (isWalkModeRecording) View.VISIBLE else View.GONE
        // Falls back to the waiting text while no accuracy has been stored.
        walkRecordingLabel.text = lastAccuracy?.let { getString(R.string.ac_walk_accuracy, it) }
            ?: getString(R.string.ac_walk_waiting)
        // The fix count is refreshed only during recording; the bar holding it is hidden
        // otherwise.
        if (isWalkModeRecording) {
            walkPointCount.text = getString(R.string.ac_walk_points, WalkRecordingRepository.points.value.size)
        }
    }

    /** Draws the walk's altitudes under the map once there are two of them. */
    fun updateElevationProfile(list: List<Double>) {
        val container = binding.elevationContainer
        // One altitude cannot form a line, so zero or one sample hides the container and drops the
        // chart, letting the next walk start a new one.
        if (list.size < 2) {
            elevationChart?.let { container.removeView(it) }
            elevationChart = null
            container.visibility = View.GONE
            return
        }
        // The chart is created once and filled to its container; later calls reuse it.
        val chart = elevationChart ?: ElevationChartView(this).also {
            elevationChart = it
            container.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // The chart keeps its own samples: only the ones it has not seen are added.
        for (i in chart.getSamples().size until list.size) chart.setElevationSample(list[i].toFloat())
        container.visibility = View.VISIBLE
    }

    /** Snapshot of the map for the PDF, taken once the camera shows the whole shape. */
    fun takePdfSnapshot() {
        // The snapshot callback gets the name and area worked out now, so the PDF matches the
        // shape on screen at this moment.
        if (!hasMap()) return
        val pts = currentPoints()
        mMap.snapshot(AreaSnapshotCallback(this, shapeName(), area(pts)))
    }

    /** The shape's name in exports: the opened or just saved area's, else the default. */
    private fun shapeName() = historyName ?: savedName ?: getString(R.string.ac_default_name)

    /**
     * LatLngBounds.Builder.build throws when nothing was included, so every caller passes at least
     * one vertex; the callers here check for three, or for a non-empty list.
     */
    private fun boundsOf(pts: List<LatLng>): LatLngBounds {
        val builder = LatLngBounds.builder()
        pts.forEach { builder.include(it) }
        return builder.build()
    }

    /**
     * Shared yes/no sheet: the confirm button gets the dialog and the action to run, and the
     * cancel button gets only the dialog.
     */
    private fun confirmSheet(title: Int, message: Int, confirm: Int, action: () -> Any) {
        val dialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val view = LayoutInflater.from(this).inflate(R.layout.bottomsheet_confirm, null as ViewGroup?)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.i_2139095267).setText(title)
        view.findViewById<TextView>(R.id.i_2139095271).setText(message)
        view.findViewById<TextView>(R.id.i_2139095264).apply {
            setText(confirm)
            // The action runs from this listener; cancel does not run it.
            setOnClickListener(AreaCalculatorClickListener2(dialog, action, 1))
        }
        view.findViewById<TextView>(R.id.i_2139095270).apply {
            setText(R.string.ac_cancel)
            setOnClickListener(AreaButtonClickListener(dialog, this@AreaCalculator, false, 1))
        }
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        AdFreeManager.init(this)
    }

    override fun onPause() {
        // Forwarded to the MapView before super, in the reverse order of onStart and onResume,
        // which forward after super.
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        binding.mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        binding.mapView.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Codes stored in Quintuple.action and matched in onSheetOptionClick; any other code,
         * EXPORT_TEXT included, ends in the text share.
         */
        private const val EXPORT_PDF = 0
        private const val EXPORT_KML = 1
        private const val EXPORT_GPX = 2
        private const val EXPORT_COPY = 3
        private const val EXPORT_MAPS = 4
        private const val EXPORT_TEXT = 5

        // ── Map ──

        /** Sets up the map: listeners, then the saved area asked for, else the user's position. */
        @JvmStatic
        fun handleMapReady(c: AreaCalculator) {
            val map = c.mMap
            // The screen has its own zoom, layer and location buttons, so the map's built-in
            // toolbar and zoom controls are turned off.
            map.uiSettings.isMapToolbarEnabled = false
            map.uiSettings.isZoomControlsEnabled = false
            // Satellite imagery is the starting layer; the layers button can change it through
            // onMapTypeRequested.
            map.mapType = GoogleMap.MAP_TYPE_SATELLITE
            map.setOnMapClickListener(AreaMapCallbacks(c, 1))
            map.setOnCameraMoveStartedListener(AreaMapCallbacks(c, 1))
            map.setOnCameraIdleListener(AreaCalculatorCameraIdleListener(c, 0))
            // The blue location dot is turned on only when the permission is already granted;
            // nothing here asks for it.
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.isMyLocationEnabled = true
            }
            // Runs after the listeners are set, so an opened saved area gets its own camera-move
            // listener on top of the general one.
            resolveInitViewsResult(c)
        }

        /** First idle of the camera: later idles go to [onMapCameraIdle]. */
        @JvmStatic
        fun dispatchMapReady(c: AreaCalculator) {
            // Swaps in the later idle listener, so this setup runs on the first idle only.
            c.mMap.setOnCameraIdleListener(AreaCalculatorCameraIdleListener(c, 1))
            refreshAreaLabels(c)
        }

        @JvmStatic
        fun onMapCameraIdle(c: AreaCalculator) {
            c.updateToolbarVisibility()
        }

        /** A tap adds a vertex while drawing by hand; walks and saved areas are not edited. */
        @JvmStatic
        fun onMapTapped(c: AreaCalculator, latLng: LatLng) {
            // Returns without change while walking or while a saved area is open, so neither can
            // be edited by tapping.
            if (c.isWalkModeEnabled || c.historyName != null) return
            c.points.add(latLng)
            c.syncManualMarkers()
            c.redraw()
        }

        @JvmStatic
        fun onMapCameraMoveStarted(c: AreaCalculator, reason: Int) {
            // Only a user gesture stops following; camera moves made by code, such as fitting a
            // shape, leave it as it was.
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) c.followLocation = false
        }

        @JvmStatic
        fun onHistoryCameraMoveStarted(c: AreaCalculator, reason: Int) {
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) c.followLocation = false
        }

        @JvmStatic
        fun centerOnCurrentLocation(c: AreaCalculator) {
            // Without permission the button does nothing; the request is made only when a walk
            // starts.
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
            c.followLocation = true
            LocationServices.getFusedLocationProviderClient(c).lastLocation.addOnSuccessListener { loc ->
                if (loc != null && c.hasMap() && !c.isDestroyed) {
                    // lastLocation can be null, for example with no recent fix, and the activity
                    // may be destroyed before it returns, hence the checks; zoom 18 shows a
                    // street-level view.
                    c.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(loc.latitude, loc.longitude), 18f))
                }
            }
        }

        @JvmStatic
        fun refreshAreaLabels(c: AreaCalculator) {
            // Sends the current mode's points through setAreaLength, so a unit change or the first
            // idle reformats the readout without redrawing the shape.
            c.setAreaLength(c.currentPoints())
        }

        /** Lists the area in every unit under the readout. */
        @JvmStatic
        fun syncMeasurementSheet2(c: AreaCalculator) {
            val container = c.binding.unitsValuesContainer
            // Cleared first so repeated calls never pile up rows; with fewer than three vertices
            // the list stays empty.
            container.removeAllViews()
            val pts = c.currentPoints()
            if (pts.size < 3) return
            AreaUnitManager.allFormatted(c.area(pts), 2).forEach { (u, text) ->
                container.addView(TextView(c).apply {
                    this.text = c.getString(R.string.ac_unit_row, u.label, text)
                    setTextColor(Color.WHITE)
                })
            }
        }

        // ── Insets ──

        @JvmStatic
        fun applyWindowInsets(c: AreaCalculator, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // With edge-to-edge drawing, the top bar takes the status bar height as top padding
            // and the bottom bar takes the navigation bar height as bottom padding.
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val top = c.binding.topBar
            top.setPadding(top.paddingLeft, bars.top, top.paddingRight, top.paddingBottom)
            val bottom = c.binding.bottomNavContainer
            bottom.setPadding(bottom.paddingLeft, bottom.paddingTop, bottom.paddingRight, bars.bottom)
            // Returned unconsumed, so child views still receive the insets.
            return insets
        }

        @JvmStatic
        fun dispatchEdgeToEdgeInsets(c: AreaCalculator) {
            // Lets the content draw behind the system bars; applyWindowInsets then pads the two
            // bars back into view.
            WindowCompat.setDecorFitsSystemWindows(c.window, false)
            ViewCompat.setOnApplyWindowInsetsListener(c.binding.root, AreaMapCallbacks(c, 1))
            runEdgeInsetsCallback(c)
        }

        @JvmStatic
        fun runEdgeInsetsCallback(c: AreaCalculator) {
            // Asks for an insets pass at once, so the padding is applied without waiting for a
            // later layout change.
            ViewCompat.requestApplyInsets(c.binding.root)
        }

        // ── Setup steps ──

        /** Shows the chosen area unit. */
        @JvmStatic
        fun initViewsUnit(c: AreaCalculator): Any {
            // Reads the stored choice each time, so a unit set by either the picker or the readout
            // tap shows up here.
            c.unit = AreaUnitManager.selectedUnit(c)
            c.binding.unitsText.text = c.unit.symbol
            // Returns Unit as Any so callers that expect a result value can use it.
            return Unit
        }

        /** Opens the saved area the list asked for ("positionvalue"), else follows the user. */
        @JvmStatic
        fun resolveInitViewsResult(c: AreaCalculator): Any {
            // -1 means no saved area was asked for, and the camera follows the user instead.
            val index = c.intent.getIntExtra("positionvalue", -1)
            if (index < 0) {
                centerOnCurrentLocation(c)
                return Unit
            }
            // use closes the cursor, and the returns inside the inline lambda leave this method; a
            // position past the last row opens nothing and does not center on the user.
            c.acdb.getValues().use { cursor ->
                if (!cursor.moveToPosition(index)) return Unit
                val name = cursor.getString(cursor.getColumnIndexOrThrow(ACDBClass.AREA_NAME))
                // This column holds the whole vertex list as a JSON array of objects with latitude
                // and longitude, the same format onSnapshotTaken writes.
                val json = JSONArray(cursor.getString(cursor.getColumnIndexOrThrow(ACDBClass.LATITUDE)))
                c.points.clear()
                for (i in 0 until json.length()) {
                    val o = json.getJSONObject(i)
                    c.points.add(LatLng(o.getDouble("latitude"), o.getDouble("longitude")))
                }
                // Set after the points are loaded, so currentPoints and shapeName already reflect
                // the opened area when onInitViewsCallback runs.
                c.historyName = name
            }
            return onInitViewsCallback(c)
        }

        /** Shows an opened saved area: its name, area and perimeter, the shape fitted in view. */
        @JvmStatic
        fun onInitViewsCallback(c: AreaCalculator): Any {
            val pts = c.currentPoints()
            // The saved area's own bar shows its name, area in the current unit and closed
            // perimeter above the map.
            c.binding.historyTopBar.visibility = View.VISIBLE
            c.binding.historyNameText.text = c.historyName
            c.binding.historyAreaText.text = AreaUnitManager.format(c.area(pts), c.unit, 2)
            c.binding.historyLengthText.text = c.formatLength(c.perimeter(pts))
            c.syncManualMarkers()
            c.redraw()
            // The camera is fitted with 80 px padding only when there is a map and a vertex, since
            // boundsOf cannot build empty bounds.
            if (pts.isNotEmpty() && c.hasMap()) {
                // A separate listener for the opened area; a gesture on it still stops following,
                // as onHistoryCameraMoveStarted shows.
                c.mMap.setOnCameraMoveStartedListener(AreaMapCallbacks(c, 0))
                c.mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(c.boundsOf(pts), 80))
            }
            return Unit
        }

        // ── Clicks (AreaCalculatorClickListener3) ──

        @JvmStatic
        fun dispatchFabTap(c: AreaCalculator, v: View) {
            // Manual mode finishes the shape; in walk mode a running walk stops, otherwise the
            // warning sheet comes before a start.
            when {
                !c.isWalkModeEnabled -> onFinishShapeRequested(c)
                c.isWalkModeRecording -> onStopWalkRequested(c)
                else -> dispatchWalkNotificationWarning(c)
            }
        }

        /** Undo. */
        @JvmStatic
        fun handleInitClickOne(c: AreaCalculator, v: View) {
            onUndoRequested(c)
        }

        /** KML export. */
        @JvmStatic
        fun handleInitClickTwo(c: AreaCalculator, v: View) {
            // The KML row needs a closed shape, like the sheet itself.
            if (c.currentPoints().size < 3) return c.toast(R.string.ac_need_three_points)
            // Calls the export directly with no dialog to dismiss; the Quintuple carries only the
            // action code.
            onSheetOptionClick(null, c, Quintuple(0, "", "", 0, EXPORT_KML), c.isWalkModeEnabled, v)
        }

        /** Zoom in. */
        @JvmStatic
        fun handleInitClickThree(c: AreaCalculator, v: View) {
            // Zooms by one level from the current camera; before the map is ready the tap is
            // ignored.
            if (c.hasMap()) c.mMap.animateCamera(CameraUpdateFactory.zoomTo(c.mMap.cameraPosition.zoom + 1f))
        }

        /** Zoom out. */
        @JvmStatic
        fun handleInitClickFour(c: AreaCalculator, v: View) {
            if (c.hasMap()) c.mMap.animateCamera(CameraUpdateFactory.zoomTo(c.mMap.cameraPosition.zoom - 1f))
        }

        /** My position. */
        @JvmStatic
        fun handleInitClickFive(c: AreaCalculator, v: View) {
            AreaCalculatorRunnable(c, 2).run()
        }

        /** Map layers. */
        @JvmStatic
        fun handleInitClickSix(c: AreaCalculator, v: View) {
            onMapTypeRequested(c)
        }

        /** Manual segment: draw by tapping. */
        @JvmStatic
        fun handleInitClickSeven(c: AreaCalculator, v: View) {
            handleToggle(c, false)
        }

        /** Walk segment: record by walking. */
        @JvmStatic
        fun handleInitClickEight(c: AreaCalculator, v: View) {
            handleToggle(c, true)
        }

        /** Closes an opened saved area and returns to an empty drawing. */
        @JvmStatic
        fun handleInitClickNine(c: AreaCalculator, v: View) {
            c.historyName = null
            c.binding.historyTopBar.visibility = View.GONE
            onClearPointsRequested(c)
        }

        /** The recording bar pauses and resumes the walk. */
        @JvmStatic
        fun handleInitClickTen(c: AreaCalculator, v: View) {
            // Any state other than PAUSED counts as running here, so a tap pauses it.
            if (WalkRecordingRepository.state.value == WalkRecordingRepository.RecordingState.PAUSED) {
                WalkRecordingRepository.resume()
            } else {
                WalkRecordingRepository.pause()
            }
        }

        /** Share. */
        @JvmStatic
        fun handleInitClickEleven(c: AreaCalculator, v: View) {
            dispatchShareAction(c, v)
        }

        @JvmStatic
        fun onUnitsButtonTapped(c: AreaCalculator, v: View) {
            // The picker lists every unit in enum order with the current one marked; on a choice
            // the unit is stored, then the label and readout are refreshed.
            val units = AreaUnitManager.AreaUnit.entries
            PremiumSheet.chooseOption(c, c.getString(R.string.ac_units_title), units.map { it.label },
                selectedIndex = units.indexOf(c.unit)) { i ->
                AreaUnitManager.setSelectedUnit(c, units[i])
                initViewsUnit(c)
                refreshAreaLabels(c)
            }
        }

        @JvmStatic
        fun onSaveButtonTapped(c: AreaCalculator, v: View) {
            dispatchSaveTap(c)
        }

        @JvmStatic
        fun dispatchSaveAction(c: AreaCalculator, v: View) {
            dispatchSaveTap(c)
        }

        @JvmStatic
        fun onInitViewsItemClick(c: AreaCalculator, v: View) {
            c.startActivity(Intent(c, AreaCalculatorSavedPlaces::class.java))
        }

        @JvmStatic
        fun dispatchClearTap(c: AreaCalculator, v: View) {
            // An empty drawing needs no confirmation, so the sheet does not open.
            if (c.currentPoints().isEmpty()) return
            c.confirmSheet(R.string.ac_clear_title, R.string.ac_clear_message, R.string.ac_clear, AreaCalculatorAction(c, 0))
        }

        @JvmStatic
        fun dispatchShareAction(c: AreaCalculator, v: View) {
            onShareRequested(c)
        }

        /** The share tool opens the export sheet. */
        @JvmStatic
        fun onSheetButtonTapped(c: AreaCalculator, v: View) {
            dispatchExportSheet(c)
        }

        /** A tap on the readout moves on to the next unit. */
        @JvmStatic
        fun onInitViewTapped(c: AreaCalculator, v: View) {
            onUnitChangeRequested(c)
        }

        @JvmStatic
        fun onSwitchToggled(c: AreaCalculator, button: CompoundButton, checked: Boolean) {
            // Ignores the echo from updateWalkUI setting the switch to the mode it already shows.
            if (checked != c.isWalkModeEnabled) handleToggle(c, checked)
        }

        /** Switches between drawing and walking; a running walk must be stopped first. */
        @JvmStatic
        fun handleToggle(c: AreaCalculator, walk: Boolean) {
            // A running walk cannot change mode: the switch is set back to on, a toast explains
            // why, and the flags stay unchanged.
            if (c.isWalkModeRecording) {
                c.walkModeSwitch.isChecked = true
                return c.toast(R.string.ac_stop_walk_first)
            }
            // The mode changes before the markers and the drawing, so currentPoints and redraw
            // read the new mode's vertices.
            c.isWalkModeEnabled = walk
            if (walk) {
                // The tapped markers go before the walk's fixes are marked, so the two modes never
                // share markers.
                c.markers.forEach { it.remove() }
                c.markers.clear()
                c.syncWalkMarkersWithRepo(WalkRecordingRepository.points.value)
            } else {
                c.syncManualMarkers()
            }
            c.redraw()
            AreaCalculatorRunnable(c, 4).run()
        }

        @JvmStatic
        fun updateWalkButton(c: AreaCalculator) {
            c.updateFabSlot()
            c.updateWalkUI()
        }

        /** Dragging the handle moves the readout panel up and down. */
        @JvmStatic
        fun onDragTouch(c: AreaCalculator, v: View, event: MotionEvent): Boolean {
            // The readout panel is moved, not the handle that gets the touches.
            val slot = c.binding.areaSlot
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> c.lastDragY = event.rawY
                MotionEvent.ACTION_MOVE -> {
                    // Adds the finger's movement since the last event and keeps the result at or
                    // below 0, so the panel only rises: at -50, a drag of 80 px downward gives 30
                    // and is held at 0.
                    slot.translationY = (slot.translationY + event.rawY - c.lastDragY).coerceAtMost(0f)
                    c.lastDragY = event.rawY
                }
                // Passes a completed touch on as a click, so the handle's own click listener still
                // runs.
                MotionEvent.ACTION_UP -> v.performClick()
            }
            return true
        }

        // ── Actions (AreaCalculatorAction) ──

        @JvmStatic
        fun onClearPointsRequested(c: AreaCalculator): Any {
            // In walk mode a running walk stops before its fixes are cleared, so the recorder does
            // not add fixes to the cleared list.
            if (c.isWalkModeEnabled) {
                if (c.isWalkModeRecording) WalkRecordingRepository.stop()
                WalkRecordingRepository.clear()
            }
            c.points.clear()
            // The next export or save falls back to the opened or default name.
            c.savedName = null
            c.markers.forEach { it.remove() }
            c.markers.clear()
            c.redraw()
            return Unit
        }

        @JvmStatic
        fun onUndoRequested(c: AreaCalculator): Any {
            // Undo works only on hand-drawn points; a walk or an empty drawing is left as it is.
            if (c.isWalkModeEnabled || c.points.isEmpty()) return Unit
            c.points.removeAt(c.points.size - 1)
            c.syncManualMarkers()
            c.redraw()
            return Unit
        }

        /** Closes the drawn shape: fits it in view and shows it in every unit. */
        @JvmStatic
        fun onFinishShapeRequested(c: AreaCalculator): Any {
            val pts = c.currentPoints()
            if (pts.size < 3) {
                c.toast(R.string.ac_need_three_points)
                return Unit
            }
            // Fits the whole shape with 80 px padding before the runnable step; without a map only
            // that step runs.
            if (c.hasMap()) c.mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(c.boundsOf(pts), 80))
            AreaCalculatorRunnable(c, 1).run()
            return Unit
        }

        /** Free saves are used up: a rewarded ad gives more. */
        @JvmStatic
        fun showSaveQuotaDialog2(c: AreaCalculator): Any {
            // Confirming the sheet starts the rewarded ad; cancelling leaves the save blocked.
            c.confirmSheet(R.string.ac_quota_title, R.string.ac_quota_message, R.string.ac_quota_watch) { onQuotaAdRequested(c) }
            return Unit
        }

        @JvmStatic
        fun onStartWalkRequested(c: AreaCalculator): Any {
            // Without permission the request is launched and this method returns; the launcher
            // calls back here after a grant.
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                c.locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                return Unit
            }
            // The tapped markers are removed, so only the walk's fixes get markers from here on.
            c.markers.forEach { it.remove() }
            c.markers.clear()
            c.isWalkModeRecording = true
            WalkRecordingRepository.start(c)
            // Keeps the screen on while recording.
            c.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            AreaCalculatorRunnable(c, 4).run()
            return Unit
        }

        @JvmStatic
        fun onStopWalkRequested(c: AreaCalculator): Any {
            WalkRecordingRepository.stop()
            return Unit
        }

        /** Before a walk: the screen stays on and the walk records until stopped. */
        @JvmStatic
        fun dispatchWalkNotificationWarning(c: AreaCalculator): Any {
            c.confirmSheet(R.string.ac_walk_title, R.string.ac_walk_message, R.string.ac_fab_start, AreaCalculatorAction(c, 4))
            return Unit
        }

        /** Export choices, each a [Quintuple]. */
        @JvmStatic
        fun dispatchExportSheet(c: AreaCalculator): Any {
            if (c.currentPoints().size < 3) {
                c.toast(R.string.ac_need_three_points)
                return Unit
            }
            val dialog = BottomSheetDialog(c, R.style.BottomSheetDialogTheme)
            // Rows are built in code as text views in a vertical list with a fixed padding.
            val list = LinearLayout(c).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
            listOf(
                Quintuple(R.drawable.ic_saved_placeholder, c.getString(R.string.ac_export_pdf), "PDF", Color.WHITE, EXPORT_PDF),
                Quintuple(R.drawable.ic_saved_placeholder, c.getString(R.string.ac_export_kml), "KML", Color.WHITE, EXPORT_KML),
                Quintuple(R.drawable.ic_saved_placeholder, c.getString(R.string.ac_export_gpx), "GPX", Color.WHITE, EXPORT_GPX),
                Quintuple(R.drawable.ic_saved_placeholder, c.getString(R.string.ac_export_copy), "", Color.WHITE, EXPORT_COPY),
                Quintuple(R.drawable.ic_saved_placeholder, c.getString(R.string.ac_export_maps), "", Color.WHITE, EXPORT_MAPS),
                Quintuple(R.drawable.ic_saved_placeholder, c.getString(R.string.ac_export_text), "", Color.WHITE, EXPORT_TEXT),
            ).forEach { q ->
                list.addView(TextView(c).apply {
                    text = q.title
                    // Tag holds the export code; the click listener receives the whole Quintuple
                    // and the walk flag.
                    tag = q.action
                    setTextColor(q.tint)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(q.icon, 0, 0, 0)
                    compoundDrawablePadding = 24
                    setPadding(16, 28, 16, 28)
                    setOnClickListener(AreaDialogClickListener(dialog, c, q, c.isWalkModeEnabled))
                })
            }
            list.setBackgroundColor(Color.parseColor("#FF162238"))
            dialog.setContentView(list)
            // Sheet opens fully expanded (onExportSheetShown).
            dialog.setOnShowListener(AreaCalculatorShowListener(0))
            dialog.show()
            return Unit
        }

        @JvmStatic
        fun onShareRequested(c: AreaCalculator): Any {
            val pts = c.currentPoints()
            if (pts.size < 3) {
                c.toast(R.string.ac_need_three_points)
                return Unit
            }
            val name = c.shapeName()
            // The name is fixed before the ad step, so the shared text uses the name in effect at
            // the tap.
            FeatureAdManager.beforeAction(c) { AreaCalculatorTask(c, name, c.area(pts), 1).invoke() }
            return Unit
        }

        /** Save: needs a closed shape and a free save (or a rewarded ad), then asks for a name. */
        @JvmStatic
        fun dispatchSaveTap(c: AreaCalculator): Any {
            if (c.currentPoints().size < 3) {
                c.toast(R.string.ac_need_three_points)
                return Unit
            }
            // Out of free saves, the quota sheet opens instead of the name sheet.
            if (!AreaSaveManager.INSTANCE.canSave(c)) return showSaveQuotaDialog2(c)
            val dialog = BottomSheetDialog(c, R.style.BottomSheetDialogTheme)
            val view = LayoutInflater.from(c).inflate(R.layout.sheet_area_save, null as ViewGroup?)
            dialog.setContentView(view)
            val input = view.findViewById<EditText>(R.id.ac_save_name)
            // The confirm button hands the text field to saveAreaNameFromSheet.
            view.findViewById<View>(R.id.ac_save_confirm).setOnClickListener(DispatchClickListener(input, 0, c))
            view.findViewById<View>(R.id.ac_save_cancel).setOnClickListener(AreaButtonClickListener(dialog, c, false, 1))
            dialog.setOnShowListener(AreaCalculatorShowListener(1))
            // Kept so hideSaveProgress can dismiss this sheet once the save finishes.
            c.saveSheet = dialog
            dialog.show()
            return Unit
        }

        /** Shows an area (m²) and the vertices it was measured on: area, perimeter and count. */
        @JvmStatic
        fun handleAreaResult(c: AreaCalculator, area: Double, pts: List<*>): Any {
            // Area arrives in square metres and is formatted to two decimals in the chosen unit;
            // the perimeter stays in m/km.
            c.binding.areaText.text = AreaUnitManager.format(area, c.unit, 2)
            // Only LatLng entries are measured, while the count shows the list's full size.
            c.binding.lengthText.text = c.formatLength(c.perimeter(pts.filterIsInstance<LatLng>()))
            c.binding.statPointsText.text = pts.size.toString()
            return Unit
        }

        /** Shows a panel posted to appear after layout (the unit converter panel, which this
         *  version's layout does not have, so nothing posts it). */
        @JvmStatic
        fun revealPanel(panel: LinearLayout) {
            panel.visibility = View.VISIBLE
        }

        /** Supplies an export row's choice; the rows of this version's export sheet run their
         *  export at once (onSheetOptionClick), so none hands one. */
        @JvmStatic
        fun onExportQuintupleResult(q: Quintuple): Any = q

        // Close buttons of sheets this version of the calculator does not show; its own sheets
        // close through AreaButtonClickListener and AreaCalculatorClickListener2.
        @JvmStatic fun handleSheetClickOne(sheet: BottomSheetDialog, v: View) = sheet.dismiss()
        @JvmStatic fun handleSheetClickTwo(sheet: BottomSheetDialog, v: View) = sheet.dismiss()
        @JvmStatic fun handleSheetClickThree(sheet: BottomSheetDialog, v: View) = sheet.dismiss()
        @JvmStatic fun handleSheetClickFour(sheet: BottomSheetDialog, v: View) = sheet.dismiss()
        @JvmStatic fun handleSheetClickFive(sheet: BottomSheetDialog, v: View) = sheet.dismiss()
        @JvmStatic fun handleSheetClickSix(sheet: BottomSheetDialog, v: View) = sheet.dismiss()

        @JvmStatic
        fun onUnitChangeRequested(c: AreaCalculator): Any {
            val units = AreaUnitManager.AreaUnit.entries
            // Steps to the next unit and wraps from the last to the first: with four units, index
            // 3 gives (3 + 1) % 4 = 0.
            AreaUnitManager.setSelectedUnit(c, units[(units.indexOf(c.unit) + 1) % units.size])
            initViewsUnit(c)
            refreshAreaLabels(c)
            return Unit
        }

        @JvmStatic
        fun onMapTypeRequested(c: AreaCalculator): Any {
            if (!c.hasMap()) return Unit
            @Suppress("UNCHECKED_CAST")
            MapTypePicker.show(c, c.mMap.mapType, c.mMap.cameraPosition.target, c.mMap.cameraPosition.zoom,
                MultiCallback(0, c) as (Int) -> Unit)
            return Unit
        }

        /** The map type chosen in the picker. */
        @JvmStatic
        fun dispatchCycleMapMode(c: AreaCalculator, type: Int?): Any {
            // A null type means nothing was picked, and the map is left as it is.
            if (type != null && c.hasMap()) c.mMap.mapType = type
            return Unit
        }

        // ── Sheets ──

        /** Checks the name, then saves behind the interstitial step. */
        @JvmStatic
        fun saveAreaNameFromSheet(input: EditText, c: AreaCalculator, v: View) {
            // Leading and trailing spaces are trimmed, so "  " counts as empty and " Plot " is
            // stored as "Plot".
            val name = input.text.toString().trim()
            if (name.isEmpty()) {
                input.error = c.getString(R.string.ac_name_empty)
                return
            }
            // Names must be unique in the database; a taken name shows an error on the field and
            // the sheet stays open.
            if (c.acdb.nameExists(name)) {
                input.error = c.getString(R.string.ac_name_taken)
                return
            }
            // The area is measured when the name is confirmed and passed to the save.
            val areaSqM = c.area(c.currentPoints())
            // The save runs only after the interstitial step calls back.
            InterstitialAdManager.showAndThen(c) { AreaCalculatorTask(c, name, areaSqM, 0).invoke() }
        }

        @JvmStatic
        fun hideSaveProgress(c: AreaCalculator) {
            // The reference is dropped along with the dialog, so a later save opens a new sheet.
            c.saveSheet?.dismiss()
            c.saveSheet = null
        }

        @JvmStatic
        fun onExportSheetShown(dialog: DialogInterface) {
            expand(dialog)
        }

        @JvmStatic
        fun onSaveSheetDismissed(dialog: DialogInterface) {
            expand(dialog)
        }

        /**
         * A dialog that is not a BottomSheetDialog gives null from as? and nothing changes.
         */
        private fun expand(dialog: DialogInterface) {
            (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        @JvmStatic
        fun onSheetConfirmClick(dialog: BottomSheetDialog, c: AreaCalculator, flag: Boolean, v: View) {
            dialog.dismiss()
            // With flag set, the save sheet opens again after this one closes.
            if (flag) dispatchSaveTap(c)
        }

        @JvmStatic
        fun onSheetCancelClick(dialog: BottomSheetDialog, c: AreaCalculator, flag: Boolean, v: View) {
            dialog.dismiss()
        }

        @JvmStatic
        fun onSheetButtonClick(dialog: BottomSheetDialog, action: () -> Any?, v: View) {
            dialog.dismiss()
            action()
        }

        @JvmStatic
        fun onConfirmSheetButton(dialog: BottomSheetDialog, action: () -> Any?, v: View) {
            dialog.dismiss()
            action()
        }

        /** Runs one export of the sheet; [walked] marks a walked shape in the PDF. */
        @JvmStatic
        fun onSheetOptionClick(dialog: BottomSheetDialog?, c: AreaCalculator, q: Quintuple, walked: Boolean, v: View) {
            // Null when called from the KML toolbar button, which opens no sheet.
            dialog?.dismiss()
            val pts = c.currentPoints()
            val name = c.shapeName()
            // Area and perimeter are measured before the ad step, so every export gets the same
            // numbers.
            val areaSqM = c.area(pts)
            val perimeterM = c.perimeter(pts)
            FeatureAdManager.beforeAction(c) {
                when (q.action) {
                    EXPORT_PDF -> AreaCalculatorTask(c, name, areaSqM, 3).invoke()
                    // Altitudes are passed only for a walked shape; for a drawn one takeIf yields
                    // null.
                    EXPORT_KML -> AreaExportHelper.exportAndOpenKml(c, pts, name, WalkRecordingRepository.elevations.value.takeIf { walked }, areaSqM, perimeterM)
                    EXPORT_GPX -> AreaExportHelper.exportGpx(c, pts, name, areaSqM, perimeterM)
                    EXPORT_COPY -> AreaCalculatorTask(c, name, areaSqM, 2).invoke()
                    EXPORT_MAPS -> AreaExportHelper.openInGoogleMaps(c, pts, name, areaSqM)
                    else -> AreaCalculatorTask(c, name, areaSqM, 1).invoke()
                }
            }
        }

        // ── Confirmed actions (AreaCalculatorTask) ──

        /** Takes a map snapshot for the saved list's thumbnail; the row is written when it is ready. */
        @JvmStatic
        fun onSaveConfirmed(c: AreaCalculator, label: String, area: Double): Any {
            // The name is stored first, because the snapshot callback may report without it.
            c.pendingSaveName = label
            // Without a map the row is written at once, without a thumbnail.
            if (c.hasMap()) c.mMap.snapshot(AreaCalculatorSnapshotCallback(c, label, 0)) else onSnapshotTaken(c, label, null)
            return Unit
        }

        /** The pending save's snapshot, from a callback that does not carry its name. */
        @JvmStatic
        fun onSnapshotTaken(c: AreaCalculator, bitmap: Bitmap?) {
            // With no pending save, a late snapshot does nothing.
            onSnapshotTaken(c, c.pendingSaveName ?: return, bitmap)
        }

        /** Writes the save named [name] with its thumbnail (if the map gave one). */
        @JvmStatic
        fun onSnapshotTaken(c: AreaCalculator, name: String, bitmap: Bitmap?) {
            // A snapshot for a save that is no longer pending is dropped, so one save writes one
            // row.
            if (c.pendingSaveName != name) return
            c.pendingSaveName = null
            // Any failure while writing the PNG gives a null path, and the save continues without
            // a thumbnail.
            val snapshot = bitmap?.let { bmp ->
                runCatching {
                    val dir = File(c.filesDir, "area_snapshots").also { it.mkdirs() }
                    val file = File(dir, "area_${System.currentTimeMillis()}.png")
                    // PNG is lossless and ignores the quality argument; each file name carries the
                    // current time in milliseconds.
                    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 90, it) }
                    file.absolutePath
                }.getOrNull()
            }
            val json = JSONArray()
            // Vertices are read now, at snapshot time, in the JSON array format that
            // resolveInitViewsResult reads back.
            c.currentPoints().forEach { json.put(JSONObject().put("latitude", it.latitude).put("longitude", it.longitude)) }
            val mode = if (c.isWalkModeEnabled) ACDBClass.MODE_WALK else ACDBClass.MODE_MANUAL
            c.acdb.insertValues(json.toString(), name, null, null, null, snapshot, mode)
            // Exports after this save carry the saved name until the drawing is cleared.
            c.savedName = name
            // The save is counted only after the row is inserted.
            AreaSaveManager.INSTANCE.recordSave(c)
            AreaCalculatorRunnable(c, 7).run()
            Toast.makeText(c, c.getString(R.string.ac_saved, name), Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun onShareConfirmed(c: AreaCalculator, label: String, area: Double): Any {
            val pts = c.currentPoints()
            AreaExportHelper.shareAsText(c, pts, label, area, c.perimeter(pts))
            return Unit
        }

        @JvmStatic
        fun onCopyConfirmed(c: AreaCalculator, label: String, area: Double): Any {
            val pts = c.currentPoints()
            AreaExportHelper.copyCoordinates(c, pts, label, area, c.perimeter(pts))
            return Unit
        }

        /** PDF: the camera first fits the shape, then the snapshot is taken. */
        @JvmStatic
        fun onExportConfirmed(c: AreaCalculator, label: String, area: Double): Any {
            val pts = c.currentPoints()
            // Needs a map and a closed shape; otherwise no PDF is made.
            if (!c.hasMap() || pts.size < 3) return Unit
            // The callback runs when the camera animation finishes, so the snapshot shows the
            // whole shape.
            c.mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(c.boundsOf(pts), 80), PdfSnapshotCallback(c))
            return Unit
        }

        @JvmStatic
        fun onPdfSnapshotTaken(c: AreaCalculator, label: String, area: Double, bitmap: Bitmap?) {
            val pts = c.currentPoints()
            // A null snapshot becomes a blank 1×1 bitmap, so the PDF is still made with its
            // figures.
            val bmp = bitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            val uri = AreaExportHelper.exportPdf(c, bmp, pts, label, area, c.perimeter(pts))
            // A null URI from the export helper shows the failure toast; otherwise the PDF is
            // shared under the shape's name.
            if (uri == null) c.toast(R.string.ac_export_failed) else AreaExportHelper.sharePdf(c, uri, label)
        }

        /** Quota dialog's confirm: a rewarded ad grants more free saves. */
        @JvmStatic
        fun onQuotaAdRequested(c: AreaCalculator): Any {
            // Saves are granted only in the reward callback; if the ad is not ready, a toast shows
            // and nothing is granted.
            AdFreeManager.showRewarded(c, { _, _ -> AreaSaveManager.INSTANCE.grantSaves(c) }, {},
                { c.toast(R.string.ac_ad_not_ready) })
            return Unit
        }
    }
}

package compass.flashlight.speedometer.tools

import actions.NavigationActions
import actions.ResultActionHandler
import actions.ViewActionHandler
import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.lookup.LocationUpdateCallback
import app.measure.DistanceActionCallback
import app.measure.DistanceMapListener
import app.measure.DistanceMeasureAction
import app.measure.DistanceMeasureCallback
import app.measure.DistanceMeasureCallback2
import app.measure.DistanceMeasureClickListener
import app.measure.MeasureEditorActionListener
import app.measure.MeasureSubmitClickListener
import app.measure.MeasureTextWatcher
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.presentation.compass.SheetClickListener
import compass.flashlight.speedometer.utils.attachMapAfterFirstFrame
import kotlin.jvm.internal.Ref
import measurements.DistanceUnit
import measurements.Measurement
import measurements.MeasurementAdapter
import measurements.MeasurementUtils
import measurements.RouteListAdapter
import measurements.RouteOverlay
import measurements.SegmentListAdapter
import measurements.SegmentRow
import measurements.UnitOption
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Distance measure: a route of up to 50 points on the map (tap, add the map centre, insert into the
 * nearest segment, drag, undo/redo, lock), its total and per-segment distance and bearing in the
 * chosen unit, follow-my-location tracking, named measurements saved in the "dm_measurements"
 * preferences (list, open, rename, delete, star) and KML export. Each control's number is the
 * branch of DistanceMeasureClickListener that serves it.
 */
class DistanceMeasureActivity : BaseLocaleActivity() {

    @JvmField var googleMap: GoogleMap? = null
    @JvmField var route: RouteOverlay? = null
    @JvmField var unit = DistanceUnit.AUTO
    var mapType = GoogleMap.MAP_TYPE_NORMAL

    /**
     * The value is produced on first access, not while the activity is being built; onCreate makes
     * the first read, once the context is attached.
     */
    @Suppress("UNCHECKED_CAST")
    val prefs: Lazy<SharedPreferences> = lazy(DistanceMeasureAction(this, 0) as () -> SharedPreferences)

    /** The stats row is folded away. */
    var trackingPaused = false
    /** Map taps add points. */
    var accentEnabled = true
    /** Pins can be dragged; locking turns it off. */
    var snapToRoads = false
    /**
     * The accuracy note in updateStats is shown only while this is true.
     */
    @JvmField var isTracking = false
    /** Tracking was asked for before the location permission: it starts once granted. */
    var hasFix = false
    /**
     * If the map arrives after this is set, onMapReady centres the map on it.
     */
    @JvmField var lastLocation: Location? = null
    /**
     * Set back to 0 each time tracking is switched on.
     */
    @JvmField var lastFixTime = 0L
    /** Accuracy of the last fix refused as too poor, while tracking; null after a good fix. */
    @JvmField var lastAccuracy: Float? = null

    /** Name and id of the saved measurement on the map; pendingRestore is its star. */
    var routeName = ""
    /**
     * Null while the route is not a saved measurement. Saving without asNew replaces the
     * measurement with this id.
     */
    var savedMeasurementId: Long? = null
    var pendingRestore = false
    /**
     * Set true by saveMeasurement.
     */
    var isSavedMeasurement = false

    lateinit var statsRow: View
    lateinit var collapseIcon: ImageView
    lateinit var unitLabelTv: TextView
    private lateinit var totalTv: TextView
    private lateinit var pointsTv: TextView
    private lateinit var accuracyTv: TextView
    private lateinit var coordinatesTv: TextView

    // The segments sheet's views while it is open (DistanceMeasureAction 8).
    var segmentSheet: BottomSheetDialog? = null
    /**
     * updateSegmentSheet does nothing while this is null, that is, while the segments sheet is
     * closed.
     */
    var segmentAdapter: SegmentListAdapter? = null
    var segmentList: RecyclerView? = null
    var segmentTotalText: TextView? = null
    var segmentCountText: TextView? = null
    var segmentEmptyView: View? = null
    var segmentHeader: View? = null

    /**
     * Registered as a field because registerForActivityResult must be called before the activity
     * is started.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), DistanceMapListener(this))
    private lateinit var fusedClient: FusedLocationProviderClient
    /**
     * A single instance, so onDestroy removes the same callback that startLocationUpdates
     * registers.
     */
    private val locationCallback = LocationUpdateCallback(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distance_measure)
        statsRow = findViewById(R.id.dm_stats_row)
        collapseIcon = findViewById(R.id.dm_collapse_icon)
        unitLabelTv = findViewById(R.id.dm_unit_label)
        totalTv = findViewById(R.id.dm_total)
        pointsTv = findViewById(R.id.dm_points)
        accuracyTv = findViewById(R.id.dm_accuracy)
        coordinatesTv = findViewById(R.id.dm_coordinates)

        // These are read before the map is attached, because onMapReady hands unit to the overlay
        // and configureMap applies mapType.
        unit = DistanceUnit.fromName(prefs.value.getString("unit", null))
        mapType = prefs.value.getInt("map_type", GoogleMap.MAP_TYPE_NORMAL)
        unitLabelTv.text = getString(unit.labelRes)
        // Every id in CONTROLS must exist in this layout; otherwise findViewById gives null and
        // setting the listener throws.
        for ((id, action) in CONTROLS) {
            findViewById<View>(id).setOnClickListener(DistanceMeasureClickListener(this, action))
        }

        fusedClient = LocationServices.getFusedLocationProviderClient(this)
        // The map arrives later, in onMapReady. Until then googleMap and route are null, and every
        // method below allows for that.
        attachMapAfterFirstFrame(R.id.dm_map) { map -> onMapReady(map) }
        // Without permission nothing is requested here.
        if (hasLocationPermission()) {
            fetchLastLocation()
            startLocationUpdates()
        }
        updateToolbarState()
        updateCompassColors()
        updateStats()
    }

    override fun onDestroy() {
        // Stops the updates started in onCreate or setTracking, so the callback stops reaching
        // this activity.
        fusedClient.removeLocationUpdates(locationCallback)
        super.onDestroy()
    }

    private fun onMapReady(map: GoogleMap) {
        googleMap = map
        configureMap(map)
        // The overlay exists only once the map does, so route stays null until then.
        val overlay = RouteOverlay(map, getColor(R.color.dm_accent), this)
        overlay.unit = unit
        overlay.onRouteChanged = DistanceMeasureAction(this, 1)
        overlay.onLimitReached = DistanceMeasureAction(this, 2)
        overlay.onSegmentTap = DistanceMeasureCallback2(this, 2)
        route = overlay
        val listener = DistanceMapListener(this)
        map.setOnMapClickListener(listener)
        map.setOnCameraMoveListener(listener)
        // A dragged pin moves its point; one undo puts it back.
        map.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {}
            override fun onMarkerDrag(marker: Marker) {}
            override fun onMarkerDragEnd(marker: Marker) {
                // A marker that is not one of this route's pins gives -1 and is ignored.
                val index = overlay.markers.indexOf(marker)
                // On a locked route the drag changes no point.
                if (index < 0 || overlay.locked) return
                // The undo snapshot is taken before the point moves, so undo restores the old
                // position.
                overlay.pushUndo()
                overlay.points[index] = marker.position
                overlay.redraw()
            }
        })
        // Covers a fix that came before the map, when fetchLastLocation had no map to move.
        lastLocation?.let { map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 16f)) }
        updateToolbarState()
        updateCoordinates()
    }

    fun configureMap(map: GoogleMap) {
        map.mapType = mapType
    }

    /**
     * Either permission counts, so a coarse-only grant passes and fixes may be approximate.
     */
    fun hasLocationPermission(): Boolean = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    fun fetchLastLocation() {
        if (!hasLocationPermission()) return
        // The provider may have no cached fix; in that case nothing changes.
        fusedClient.lastLocation.addOnSuccessListener { location ->
            if (location == null) return@addOnSuccessListener
            lastLocation = location
            // The camera jumps to the user only when no route is drawn, so an open route stays in
            // view.
            if (route?.points.isNullOrEmpty()) {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 16f))
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        // High accuracy, asked for every 2 s, with updates no more often than once a second.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 2000L).setMinUpdateIntervalMillis(1000L).build()
        try {
            // Callbacks run on the main looper, so the callback can update views directly. A
            // second request with the same callback replaces the earlier one.
            fusedClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            showToast(getString(R.string.dm_track_approximate))
        }
    }

    /** Follows the user's position: each good fix far enough from the last point is added. */
    fun setTracking(on: Boolean) {
        isTracking = on
        if (on) {
            lastFixTime = 0L
            startLocationUpdates()
        }
        updateToolbarState()
    }

    fun showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    fun canShowSheet(): Boolean = !isFinishing && !isDestroyed

    /** Total length, point count and, while tracking, a fix refused for its accuracy. */
    fun updateStats() {
        val r = route
        // No route, or a single point, gives 0.
        val total = r?.getSegmentDistances()?.sum() ?: 0.0
        totalTv.text = MeasurementUtils.formatDistance(this, total, unit)
        pointsTv.text = getString(R.string.dm_points_count, r?.points?.size ?: 0)
        val poor = lastAccuracy
        accuracyTv.visibility = if (isTracking && poor != null) View.VISIBLE else View.GONE
        // The text is only refreshed while there is a value; the view is hidden otherwise.
        if (poor != null) accuracyTv.text = getString(R.string.dm_accuracy_poor, poor.toInt())
        // Keeps an open segments sheet in step with the stats.
        updateSegmentSheet()
    }

    /** Lock, drag and tracking controls show their state; pins are draggable only while unlocked. */
    fun updateToolbarState() {
        // No route yet counts as unlocked.
        val locked = route?.locked == true
        findViewById<TextView>(R.id.dm_btn_lock).setText(if (locked) R.string.dm_unlock else R.string.dm_lock)
        findViewById<View>(R.id.dm_btn_drag).isSelected = snapToRoads
        findViewById<View>(R.id.dm_btn_track).isSelected = isTracking
        route?.let {
            it.editable = snapToRoads
            it.setMarkersDraggable()
        }
    }

    /** The measure switch shows whether map taps add points. */
    fun updateCompassColors() {
        findViewById<View>(R.id.dm_btn_measure).isSelected = accentEnabled
    }

    /** The map centre, where "add point" puts the next point. */
    fun updateCoordinates() {
        val target = googleMap?.cameraPosition?.target ?: return
        // Locale.US keeps the decimal separator a dot in every app language, so the copied text
        // reads as coordinates. Example: "48.858370, 2.294481".
        coordinatesTv.text = String.format(Locale.US, "%.6f, %.6f", target.latitude, target.longitude)
    }

    fun copyCoordinates() {
        val text = coordinatesTv.text.toString()
        // Nothing is copied before the map has filled in the coordinates.
        if (text.isBlank()) return
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("coordinates", text))
        Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show()
    }

    fun zoomToFit() {
        val map = googleMap ?: return
        val pts = route?.points ?: return
        when {
            // One point has no extent to fit, so it is shown at a fixed zoom of 17.
            pts.size == 1 -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(pts[0], 17f))
            pts.size > 1 -> {
                val bounds = LatLngBounds.Builder()
                pts.forEach { bounds.include(it) }
                // The padding is 120 px, which keeps the outer pins off the screen edge.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 120))
            }
        }
    }

    /** Fills the open segments sheet: one row per segment with its distance and bearing. */
    fun updateSegmentSheet() {
        // Runs only while the segments sheet is open.
        val adapter = segmentAdapter ?: return
        val pts = route?.points ?: emptyList<LatLng>()
        val distances = route?.getSegmentDistances() ?: arrayListOf()
        adapter.rows.clear()
        // Row i joins points i-1 and i, so n points give n-1 rows; for example, 3 points give rows
        // 1 and 2. distances must hold one entry per segment.
        for (i in 1 until pts.size) {
            adapter.rows.add(SegmentRow(distances[i - 1], MeasurementUtils.bearingDegrees(pts[i - 1], pts[i]), i))
        }
        adapter.notifyDataSetChanged()
        segmentTotalText?.text = MeasurementUtils.formatDistance(this, distances.sum(), unit)
        segmentCountText?.text = getString(R.string.dm_segments_count, adapter.rows.size)
        val empty = adapter.rows.isEmpty()
        segmentEmptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        segmentHeader?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    /** A sheet with a title, a list and, when given, a subtitle and an action button below it. */
    fun showOptionsSheet(
        title: String,
        adapter: RecyclerView.Adapter<*>,
        subtitle: String?,
        actionText: String?,
        action: (() -> Any?)?,
    ): BottomSheetDialog {
        val view = LayoutInflater.from(this).inflate(R.layout.sheet_dm_options, null)
        val dialog = BottomSheetDialog(this)
        view.findViewById<TextView>(R.id.dm_sheet_title).text = title
        view.findViewById<TextView>(R.id.dm_sheet_subtitle).apply {
            text = subtitle
            visibility = if (subtitle == null) View.GONE else View.VISIBLE
        }
        view.findViewById<RecyclerView>(R.id.dm_sheet_list).apply {
            layoutManager = LinearLayoutManager(this@DistanceMeasureActivity)
            this.adapter = adapter
        }
        view.findViewById<TextView>(R.id.dm_sheet_action).apply {
            text = actionText
            visibility = if (action == null) View.GONE else View.VISIBLE
            // The sheet does not close by itself; the action has to dismiss it when needed.
            if (action != null) setOnClickListener { action() }
        }
        dialog.setContentView(view)
        dialog.show()
        return dialog
    }

    /** A sheet asking to confirm [body]; its confirm button dismisses it and runs [action]. */
    fun showInfoSheet(icon: Int?, title: String, body: String, action: () -> Any?) {
        val view = LayoutInflater.from(this).inflate(R.layout.sheet_dm_info, null)
        val dialog = BottomSheetDialog(this)
        view.findViewById<TextView>(R.id.dm_info_title).apply {
            text = title
            // 0 stands for no drawable.
            setCompoundDrawablesWithIntrinsicBounds(icon ?: 0, 0, 0, 0)
        }
        view.findViewById<TextView>(R.id.dm_info_body).text = body
        view.findViewById<View>(R.id.dm_info_confirm).setOnClickListener(SheetClickListener(this, action, dialog))
        view.findViewById<View>(R.id.dm_info_cancel).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.show()
    }

    fun showUnitPicker() {
        // Once the activity is finishing or destroyed, no sheet is shown.
        if (!canShowSheet()) return
        // The holder lets a row callback dismiss the sheet, which exists only after
        // showOptionsSheet returns.
        val holder = Ref.ObjectRef<BottomSheetDialog?>()
        // Each option's id is its enum ordinal, and the current unit is marked by its ordinal too.
        val options = DistanceUnit.values().map { u ->
            UnitOption(u.ordinal, 0, if (u == DistanceUnit.AUTO) getString(R.string.dm_unit_auto) else getString(u.labelRes), true)
        }
        holder.element = showOptionsSheet(getString(R.string.dm_unit_title),
            MeasurementAdapter(options, unit.ordinal, DistanceActionCallback(this, holder, 0)), null, null, null)
    }

    /** The saved list, or a note that nothing is saved yet. */
    fun showSavedMeasurements() {
        if (MeasurementUtils.loadMeasurements(this).isEmpty()) {
            Toast.makeText(this, R.string.dm_no_saved, Toast.LENGTH_SHORT).show()
        } else {
            showRouteList()
        }
    }

    /** Saved measurements, starred first: a tap opens one, the star flips, the menu renames or deletes. */
    fun showRouteList() {
        if (!canShowSheet()) return
        val list = MeasurementUtils.loadMeasurements(this)
        val holder = Ref.ObjectRef<BottomSheetDialog?>()
        val dates = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        // Saved ids are creation times in ms, because saveMeasurement uses currentTimeMillis for
        // new ones. That is why the id can be formatted as the date shown.
        val adapter = RouteListAdapter(list, unit, { id: Any? -> dates.format(Date(id as Long)) },
            DistanceActionCallback(this, holder, 1), DistanceActionCallback(this, holder, 2), ViewActionHandler(this, holder, 1))
        holder.element = showOptionsSheet(getString(R.string.dm_saved_title), adapter,
            getString(R.string.dm_saved_count, list.size), getString(R.string.dm_delete_all),
            DistanceMeasureCallback(this, list, holder))
    }

    fun onMeasurementMenuItemClick(item: MenuItem, m: Measurement, holder: Ref.ObjectRef<BottomSheetDialog?>): Boolean {
        // 1 renames. 2 runs the delete-all action on just this measurement.
        when (item.itemId) {
            1 -> {
                val input = EditText(this).apply {
                    setText(m.name)
                    // The same MAX_NAME cap as the name sheet.
                    filters = arrayOf(InputFilter.LengthFilter(MAX_NAME))
                }
                AlertDialog.Builder(this)
                    .setTitle(R.string.dm_rename)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val name = input.text.toString().trim()
                        // A blank name keeps the old one and closes the dialog.
                        if (name.isEmpty()) return@setPositiveButton
                        ResultActionHandler(this, m, NavigationActions(holder, 12, this), 4)(name)
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
            // The menu click is reported as handled for every item.
            2 -> DistanceMeasureCallback(this, listOf(m), holder).invoke()
        }
        return true
    }

    /**
     * The name sheet. With [asNew] the route is stored as a new measurement; otherwise it replaces
     * the saved one it was opened from.
     */
    fun showSaveDialog(asNew: Boolean) {
        if (!canShowSheet()) return
        // Fewer than two points gives no distance. Saving reuses the export message.
        if ((route?.points?.size ?: 0) < 2) {
            Toast.makeText(this, R.string.dm_nothing_to_export, Toast.LENGTH_SHORT).show()
            return
        }
        val view = LayoutInflater.from(this).inflate(R.layout.sheet_dm_name, null)
        val dialog = BottomSheetDialog(this)
        val input = view.findViewById<EditText>(R.id.dm_name_input)
        val counter = view.findViewById<TextView>(R.id.dm_name_counter)
        val error = view.findViewById<TextView>(R.id.dm_name_error)
        // A new save drops the id, so it can never overwrite the measurement that is open.
        val id = if (asNew) null else savedMeasurementId
        val onSaved: (Measurement) -> Unit = { showToast(getString(R.string.dm_saved_as, it.name)) }
        input.filters = arrayOf(InputFilter.LengthFilter(MAX_NAME))
        input.setText(routeName)
        // The counter shows the prefilled length before any typing.
        updateNameCounter(counter, this, input)
        input.addTextChangedListener(MeasureTextWatcher(error, counter, this, input))
        input.setOnEditorActionListener(MeasureEditorActionListener(input, this, asNew, id, error, onSaved, dialog))
        view.findViewById<View>(R.id.dm_name_save).setOnClickListener(MeasureSubmitClickListener(input, this, asNew, id, error, onSaved, dialog))
        dialog.setContentView(view)
        dialog.show()
    }

    /** Stores the route under [name], replacing the measurement [id] when given; returns what was stored. */
    private fun saveMeasurement(name: String, id: Long?): Measurement {
        // now serves as both the id and the creation time of a new measurement.
        val now = System.currentTimeMillis()
        val all = MeasurementUtils.loadMeasurements(this)
        // A null id matches nothing, so a new measurement is made.
        val old = all.firstOrNull { it.id == id }
        // A replaced measurement keeps its id, creation time and star; name, points, unit and map
        // type are taken fresh. toList copies the points, so later edits leave the stored route
        // alone.
        val m = Measurement(old?.id ?: now, name, route?.points?.toList().orEmpty(), unit.name, mapType,
            old?.createdAt ?: now, old?.favourite ?: false)
        // The entry with the same id is dropped and the new one appended, so a replaced
        // measurement moves to the end. Ids are unique only to the millisecond: two new saves in
        // the same millisecond leave just the second.
        MeasurementUtils.saveMeasurements(this, ArrayList(all.filter { it.id != m.id } + m))
        savedMeasurementId = m.id
        pendingRestore = m.favourite
        isSavedMeasurement = true
        routeName = name
        return m
    }

    companion object {
        /**
         * The list is handed to the permission request as well.
         */
        @JvmField
        val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        /**
         * Shared by the name sheet and the rename dialog.
         */
        private const val MAX_NAME = 40

        /** Each control and the DistanceMeasureClickListener branch that serves it. */
        private val CONTROLS = listOf(
            R.id.i_2139095894 to 0, R.id.dm_btn_my_location to 1, R.id.dm_btn_measure to 2, R.id.dm_btn_north to 3,
            R.id.dm_coordinates to 4, R.id.dm_btn_copy to 5, R.id.dm_btn_add to 6, R.id.dm_btn_insert to 7,
            R.id.dm_btn_undo to 8, R.id.dm_btn_redo to 9, R.id.dm_btn_lock to 10, R.id.dm_btn_drag to 11,
            R.id.dm_btn_back to 12, R.id.dm_btn_track to 13, R.id.dm_btn_more to 14, R.id.dm_btn_saved to 15,
            R.id.dm_btn_map_type to 16, R.id.dm_btn_segments to 17, R.id.dm_btn_save_new to 18,
            R.id.dm_unit_label to 19, R.id.dm_btn_export to 20, R.id.dm_btn_save to 22,
        )

        /** Refuses an empty name; otherwise stores the route, closes the sheet and hands on what was stored. */
        @JvmStatic
        fun confirmName(
            input: EditText,
            activity: DistanceMeasureActivity,
            asNew: Boolean,
            id: Long?,
            error: TextView,
            onSaved: (Measurement) -> Unit,
            sheet: BottomSheetDialog,
        ) {
            val name = input.text.toString().trim()
            // The sheet stays open showing the error, so the name can be corrected.
            if (name.isEmpty()) {
                error.setText(R.string.dm_name_required)
                error.visibility = View.VISIBLE
                return
            }
            // asNew drops the id here as well, so either listener may pass the open measurement's
            // id.
            val saved = activity.saveMeasurement(name, if (asNew) null else id)
            // Dismissed only after the save.
            sheet.dismiss()
            onSaved(saved)
        }

        @JvmStatic
        fun updateNameCounter(counter: TextView, activity: DistanceMeasureActivity, input: EditText) {
            // The length counts the raw text, untrimmed, and can never exceed MAX_NAME because of
            // the input filter.
            counter.text = activity.getString(R.string.dm_name_counter, input.length(), MAX_NAME)
        }
    }
}

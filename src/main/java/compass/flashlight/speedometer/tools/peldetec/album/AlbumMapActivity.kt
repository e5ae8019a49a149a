/*
 * Shows the album's located photos on a map held in a MapView, which gets every lifecycle call of
 * this activity forwarded to it. Once getMapAsync delivers the map, a ClusterManager with a
 * PhotoClusterRenderer and a MapClickHandler is built, and only then are the photos loaded. The
 * loaded list, the date range and the cluster and heat map flags are shared state. refreshMarkers
 * rebuilds every marker and overlay from them, so each change to them ends in a call to it. The
 * click listeners built in onCreate are handed this activity to act on.
 */
package compass.flashlight.speedometer.tools.peldetec.album

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.ResultActionHandler
import app.album.map.DateFilterClickListener
import app.album.map.MapClickHandler
import app.album.map.MapTypeClickListener
import app.album.map.PhotoClusterItem
import app.album.map.PhotoClusterRenderer
import app.album.map.PhotoRepository
import app.album.map.SwitchToggleListener
import app.callbacks.lookup.ProjectListAdapter
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.heatmaps.HeatmapTileProvider
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date

/**
 * The album's photos on a map, where their EXIF says they were taken: thumbnails as markers,
 * grouped into clusters (or not), a heat map, map types, a filter by the date taken, a cluster's
 * photos in a sheet that opens them fullscreen, and the map view shared as a picture.
 */
class AlbumMapActivity : BaseLocaleActivity() {
    /**
     * Applied to the map when it arrives; updateMapTypeButtons compares against it to mark the
     * matching button.
     */
    @JvmField var mapType = GoogleMap.MAP_TYPE_NORMAL
    /**
     * Stays null until the getMapAsync callback runs; until then refreshMarkers, zoomTo and the
     * share button do nothing.
     */
    @JvmField var googleMap: GoogleMap? = null
    /**
     * Chooses in refreshMarkers between handing the photos to the cluster manager and drawing one
     * plain marker per photo.
     */
    @JvmField var clusterEnabled = true
    @JvmField var heatmapEnabled = false

    private lateinit var mapView: MapView
    /**
     * Set in the same callback as renderer, so a non-null manager means the renderer is set too.
     */
    private var clusterManager: ClusterManager<PhotoClusterItem>? = null
    private var renderer: PhotoClusterRenderer? = null
    /**
     * The full loaded set; the date filter is applied on each refresh, never stored.
     */
    private var photos: List<PhotoClusterItem> = emptyList()
    /**
     * The filter applies only when both bounds are non-null; if either is null, every photo shows.
     */
    private var rangeStart: Long? = null
    private var rangeEnd: Long? = null
    /**
     * Tracked because markers added straight to the map are not removed by the cluster manager's
     * clearItems.
     */
    private val plainMarkers = ArrayList<Marker>()
    private var heatmap: TileOverlay? = null

    companion object {
        /** Loads the photos that have a location, shows them and centres the map on them. */
        @JvmStatic
        suspend fun loadAlbumPhotos(activity: AlbumMapActivity): Any? {
            // The list is stored before refreshMarkers runs, since refreshMarkers reads the field.
            val photos = PhotoRepository(activity).loadPhotosWithLocation(null)
            activity.photos = photos
            activity.refreshMarkers()
            // With no photos the camera stays where it is, as the average of an empty list is NaN.
            if (photos.isNotEmpty()) {
                // Centres on the mean of the points, e.g. latitudes 10 and 20 give 15.
                val lat = photos.map { it.position.latitude }.average()
                val lng = photos.map { it.position.longitude }.average()
                moveCameraTo(activity, LatLng(lat, lng))
            }
            return photos
        }

        @JvmStatic
        fun moveCameraTo(activity: AlbumMapActivity, center: LatLng) {
            // Zoom level 10. Clustering runs again for the new view; with no map yet, neither step
            // happens.
            activity.googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 10f))
            activity.clusterManager?.cluster()
        }

        /** Marks the button of the current map type. */
        @JvmStatic
        fun updateMapTypeButtons(normal: TextView, satellite: TextView, terrain: TextView, activity: AlbumMapActivity) {
            // At most one button is selected and bold: the one whose type equals mapType, or none
            // if mapType is another type.
            listOf(normal to GoogleMap.MAP_TYPE_NORMAL, satellite to GoogleMap.MAP_TYPE_SATELLITE, terrain to GoogleMap.MAP_TYPE_TERRAIN)
                .forEach { (button, type) ->
                    button.isSelected = activity.mapType == type
                    button.setTypeface(null, if (activity.mapType == type) Typeface.BOLD else Typeface.NORMAL)
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_map)
        mapView = findViewById(R.id.album_map)
        // The MapView must receive onCreate with the saved state before getMapAsync is called.
        mapView.onCreate(savedInstanceState)

        val normal = findViewById<TextView>(R.id.album_map_normal)
        val satellite = findViewById<TextView>(R.id.album_map_satellite)
        val terrain = findViewById<TextView>(R.id.album_map_terrain)
        // The three listeners differ only in their last argument, 0, 1 or 2.
        normal.setOnClickListener(MapTypeClickListener(this, normal, satellite, terrain, 0))
        satellite.setOnClickListener(MapTypeClickListener(this, normal, satellite, terrain, 1))
        terrain.setOnClickListener(MapTypeClickListener(this, normal, satellite, terrain, 2))
        updateMapTypeButtons(normal, satellite, terrain, this)

        val clusterSwitch = findViewById<SwitchCompat>(R.id.album_map_cluster)
        // The switches start from the fields, so they match what refreshMarkers will draw.
        clusterSwitch.isChecked = clusterEnabled
        clusterSwitch.setOnClickListener(SwitchToggleListener(this, clusterSwitch, 0))
        val heatmapSwitch = findViewById<SwitchCompat>(R.id.album_map_heatmap)
        heatmapSwitch.isChecked = heatmapEnabled
        heatmapSwitch.setOnClickListener(SwitchToggleListener(this, heatmapSwitch, 1))

        val label = findViewById<TextView>(R.id.album_filter_label)
        // forEachIndexed gives each filter button its position as the action: all is 0 and custom
        // is 4.
        listOf(R.id.album_filter_all, R.id.album_filter_today, R.id.album_filter_week, R.id.album_filter_month, R.id.album_filter_custom)
            .forEachIndexed { action, id -> findViewById<View>(id).setOnClickListener(DateFilterClickListener(this, label, action)) }

        findViewById<View>(R.id.album_map_share).setOnClickListener { googleMap?.snapshot(MapClickHandler(this)) }

        mapView.getMapAsync { map ->
            googleMap = map
            map.mapType = mapType
            // The renderer is attached before any items are added, so every item is drawn through
            // it.
            val manager = ClusterManager<PhotoClusterItem>(this, map)
            val photoRenderer = PhotoClusterRenderer(this, map, manager)
            manager.renderer = photoRenderer
            val handler = MapClickHandler(this)
            manager.setOnClusterClickListener(handler)
            manager.setOnClusterItemClickListener(handler)
            // The manager listens for camera idle to re-cluster at the new zoom, and for marker
            // clicks to pass on to the handler.
            map.setOnCameraIdleListener(manager)
            map.setOnMarkerClickListener(manager)
            clusterManager = manager
            renderer = photoRenderer
            // Loading starts only once the map and manager exist; otherwise refreshMarkers would
            // return early and show nothing.
            lifecycleScope.launch { loadAlbumPhotos(this@AlbumMapActivity) }
        }
    }

    /** Shows only the photos taken between [from] and [to]; null bounds show every photo. */
    fun applyDateRange(from: Long?, to: Long?, label: TextView) {
        rangeStart = from
        rangeEnd = to
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        // The label shows the medium-format dates joined by a dash, or the all-dates text when a
        // bound is missing.
        label.text = if (from == null || to == null) getString(R.string.album_map_all_dates)
        else format.format(Date(from)) + " – " + format.format(Date(to))
        refreshMarkers()
    }

    /** Puts the photos in the date range back on the map, clustered or one marker each, and the heat map when on. */
    fun refreshMarkers() {
        val map = googleMap ?: return
        val manager = clusterManager ?: return
        val from = rangeStart
        val to = rangeEnd
        // Both ends are inclusive: with from 100 and to 200, photos stamped 100 and 200 both show.
        val shown = photos.filter { from == null || to == null || it.timestamp in from..to }
        // Everything drawn before is removed first, so toggling a switch or changing the range
        // never leaves duplicate markers or overlays.
        plainMarkers.forEach { it.remove() }
        plainMarkers.clear()
        heatmap?.remove()
        heatmap = null
        manager.clearItems()
        if (clusterEnabled) {
            manager.addItems(shown)
        } else {
            // Safe to assert here because clusterManager, checked above, is set together with the
            // renderer.
            val photoRenderer = renderer!!
            shown.forEach {
                plainMarkers.add(
                    map.addMarker(
                        MarkerOptions().position(it.position)
                            .icon(photoRenderer.createClusterIcon(photoRenderer.loadBitmap(it.uri), null)).anchor(0.5f, 1.0f)
                    )
                )
            }
        }
        // Runs in both branches: after clearItems it also clears the cluster markers when
        // clustering is off.
        manager.cluster()
        // Skipped when nothing is shown, since the heat map provider needs at least one point.
        if (heatmapEnabled && shown.isNotEmpty()) {
            val provider = HeatmapTileProvider.Builder().data(shown.map { it.position }).build()
            heatmap = map.addTileOverlay(TileOverlayOptions().tileProvider(provider))
        }
    }

    /** Brings the camera two zoom steps closer to [position]. */
    fun zoomTo(position: LatLng) {
        val map = googleMap ?: return
        // Capped at 21: from zoom 20 the target is 21, not 22.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, minOf(map.cameraPosition.zoom + 2f, 21f)))
    }

    /** The photos of a cluster as thumbnails in a sheet; a tap opens them fullscreen at that photo. */
    fun showClusterPhotos(items: List<*>, position: LatLng) {
        @Suppress("UNCHECKED_CAST")
        val photosHere = items as List<PhotoClusterItem>
        val sheet = BottomSheetDialog(this)
        val list = LayoutInflater.from(this).inflate(R.layout.sheet_album_cluster_photos, null) as RecyclerView
        // A three-column grid of thumbnails.
        list.layoutManager = GridLayoutManager(this, 3)
        // The handler receives the sheet, this activity, the same list and the value 5.
        list.adapter = ProjectListAdapter(photosHere, ResultActionHandler(sheet, this, photosHere, 5))
        sheet.setContentView(list)
        sheet.show()
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        // Pause, stop and destroy reach the MapView before super runs, the reverse of the order
        // used in start and resume.
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }
}

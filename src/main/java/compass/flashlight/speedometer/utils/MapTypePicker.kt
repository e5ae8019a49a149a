/*
 * Shows a single-choice list of four map types with a live preview map under it. Tapping a row
 * changes the preview at once, and only OK passes the choice to onSelected. The MapView's
 * lifecycle is driven by hand: it is created before the dialog is built, resumed after show and
 * destroyed when the dialog closes.
 */
package compass.flashlight.speedometer.utils

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import compass.flashlight.speedometer.R

/**
 * Lets the user pick the map type (normal, satellite, terrain, hybrid). A preview map shows the
 * picked type around [target] at [zoom]; Apply hands the picked GoogleMap.MAP_TYPE_* to onSelected.
 */
object MapTypePicker {

    private val TYPES = intArrayOf(
        GoogleMap.MAP_TYPE_NORMAL,
        GoogleMap.MAP_TYPE_SATELLITE,
        GoogleMap.MAP_TYPE_TERRAIN,
        GoogleMap.MAP_TYPE_HYBRID
    )

    /** The last dialog shown. */
    var lastDialog: AlertDialog? = null
        private set

    fun show(activity: Activity, currentType: Int, target: LatLng?, zoom: Float, onSelected: (Int) -> Unit) {
        // indexOf gives -1 for a type not in TYPES, and coerceAtLeast(0) turns that into row 0
        // (normal), so MAP_TYPE_NONE opens with Normal selected.
        var picked = TYPES.indexOf(currentType).coerceAtLeast(0)
        // This stays null until the map finishes loading. A row tapped before then only updates
        // picked, and the load callback applies that choice.
        var preview: GoogleMap? = null
        val mapView = MapView(activity).apply {
            // The preview is 160 dp tall, so a density of 2.0 gives 320 px.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (160 * activity.resources.displayMetrics.density).toInt())
            // MapView needs onCreate before getMapAsync and before it can draw anything.
            onCreate(null)
            getMapAsync { map ->
                preview = map
                map.mapType = TYPES[picked]
                // With no target the camera keeps its default position.
                target?.let { map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, zoom)) }
            }
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.altloc_map_type)
            .setSingleChoiceItems(R.array.altloc_map_types, picked) { _, which ->
                picked = which
                preview?.mapType = TYPES[which]
            }
            .setView(mapView)
            .setPositiveButton(android.R.string.ok) { _, _ -> onSelected(TYPES[picked]) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // This releases the map however the dialog closes: OK, Cancel, back or a tap outside.
        dialog.setOnDismissListener { mapView.onDestroy() }
        lastDialog = dialog
        dialog.show()
        // The map only renders after onResume, so this call follows show.
        mapView.onResume()
    }
}

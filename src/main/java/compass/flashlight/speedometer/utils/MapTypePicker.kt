package compass.flashlight.speedometer.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import compass.flashlight.speedometer.R

/**
 * Lets the user pick the map type (normal, satellite, terrain, hybrid) in a dialog and hands the
 * picked GoogleMap.MAP_TYPE_* to onSelected. [target] and [zoom] place a preview where a screen
 * has one; this minimal picker shows the list only.
 */
object MapTypePicker {

    private val TYPES = intArrayOf(
        GoogleMap.MAP_TYPE_NORMAL,
        GoogleMap.MAP_TYPE_SATELLITE,
        GoogleMap.MAP_TYPE_TERRAIN,
        GoogleMap.MAP_TYPE_HYBRID
    )

    fun show(activity: Activity, currentType: Int, target: LatLng?, zoom: Float, onSelected: (Int) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.issue6_map_type)
            .setSingleChoiceItems(R.array.issue6_map_types, TYPES.indexOf(currentType).coerceAtLeast(0)) { dialog, which ->
                dialog.dismiss()
                onSelected(TYPES[which])
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

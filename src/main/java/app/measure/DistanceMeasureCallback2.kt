package app.measure

import android.content.Context
import androidx.core.content.edit
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import measurements.SegmentRow

/**
 * One-argument callback of the distance screen; kind 2 takes a chosen segment (the map shows it and
 * the segments sheet closes), kind 3 a map type from the picker (applied and remembered).
 */
class DistanceMeasureCallback2(
    @JvmField val activity: DistanceMeasureActivity,
    @JvmField val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            2 -> {
                val row = value as SegmentRow
                // With no route, the pick does nothing and the sheet stays open.
                val points = activity.route?.points ?: return
                // Row index n is the segment from point n to point n + 1, counted from 1.
                if (row.index < 1 || row.index >= points.size) return
                // The check above guarantees both ends of the segment exist in points.
                val bounds = LatLngBounds.Builder().include(points[row.index - 1]).include(points[row.index]).build()
                // The bounds are padded by 160 px on each side.
                activity.googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 160))
                activity.segmentSheet?.dismiss()
            }
            else -> {
                // Every kind other than 2 lands here and reads the value as a map type.
                activity.mapType = value as Int
                // With no map yet, the type is stored and applied later by whatever configures the
                // map.
                activity.googleMap?.let { activity.configureMap(it) }
                // The choice is saved even when no map is ready, so it is kept for the next visit.
                activity.getSharedPreferences("dm_prefs", Context.MODE_PRIVATE).edit { putInt("map_type", value) }
            }
        }
    }
}

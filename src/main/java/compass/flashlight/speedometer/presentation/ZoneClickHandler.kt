/*
 * Turns a tapped export-sheet item into an action on one measured route. The KML text and file
 * name are built once from the route's name and points, before the branch on the item's id. The
 * dialog is read from a shared reference holder, so the caller must fill that holder before the
 * handler runs, or the sheet is not dismissed.
 */
package compass.flashlight.speedometer.presentation

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import kotlin.jvm.internal.Ref
import measurements.MeasurementListItem
import measurements.MeasurementUtils
import java.util.Locale

/**
 * An option of the distance screen's export sheet: 1 shares the route as a KML file, 2 saves that
 * file to Downloads, 3 opens the route in Google Maps as directions through its points. The sheet
 * closes first.
 */
class ZoneClickHandler(
    private val activity: DistanceMeasureActivity,
    private val name: String,
    private val points: List<LatLng>,
    private val dialogRef: Ref.ObjectRef<Any?>,
) : (Any?) -> Unit {

    override fun invoke(item: Any?) {
        (dialogRef.element as BottomSheetDialog?)?.dismiss()
        val kml = MeasurementUtils.buildKml(name, points)
        val fileName = MeasurementUtils.buildExportFileName(name)
        // Any id other than 1 or 2 takes the directions branch.
        when ((item as MeasurementListItem).id) {
            1 -> if (!MeasurementUtils.shareKml(activity, kml, fileName, KML_TYPE)) {
                Toast.makeText(activity, R.string.dm_export_failed, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, KML_TYPE)
                }
                val resolver = activity.contentResolver
                // A null row from insert, a null stream, or a write error is caught here and
                // reported as a failed export rather than crashing.
                val saved = runCatching {
                    val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)!!
                    resolver.openOutputStream(uri)!!.use { it.write(kml.toByteArray()) }
                }.isSuccess
                Toast.makeText(activity, if (saved) R.string.dm_export_saved else R.string.dm_export_failed, Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Locale.US keeps the dot as the decimal separator, so the pair stays "lat,lng".
                // For example, 52.5, 13.4 becomes "52.500000,13.400000".
                fun at(p: LatLng) = String.format(Locale.US, "%.6f,%.6f", p.latitude, p.longitude)
                // Only the inner points become waypoints. With four points, the middle two are
                // joined by "|"; with two points, via is empty and no waypoints parameter is
                // added.
                val via = points.subList(1, points.size - 1).joinToString("|") { at(it) }
                val url = "https://www.google.com/maps/dir/?api=1&travelmode=walking&origin=${at(points.first())}" +
                    "&destination=${at(points.last())}" + if (via.isEmpty()) "" else "&waypoints=" + Uri.encode(via)
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }

    private companion object {
        const val KML_TYPE = "application/vnd.google-earth.kml+xml"
    }
}

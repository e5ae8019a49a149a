/*
 * Receives callbacks from the distance-measure screen and turns them into calls on its activity:
 * the location-permission result, map taps, camera moves and overflow-menu choices. A permission
 * result starts location fetching and updates. Map taps append route points unless marking is off
 * or the route is locked. Camera moves refresh the shown coordinates. Menu items close the loop,
 * reverse the point order, zoom to fit, build a details sheet from route statistics or open an
 * info sheet. All state lives on the activity and its route, which this class reads and changes
 * directly.
 */
package app.measure

import android.location.Location
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.PopupMenu

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.maps.android.SphericalUtil

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.DismissClickListener
import compass.flashlight.speedometer.tools.DistanceMeasureActivity

import measurements.MeasurementUtils

import np.NPFog

import java.util.Locale

class DistanceMapListener(val activity: DistanceMeasureActivity) : ActivityResultCallback<Map<String, Boolean>>,
    GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveListener, PopupMenu.OnMenuItemClickListener {

    override fun onActivityResult(o: Map<String, Boolean>) {
        val any = o
        // Location counts as granted when either fine or coarse permission is true, and a missing
        // key compares as not granted, so an empty map grants nothing.
        val fineGranted = any["android.permission.ACCESS_FINE_LOCATION"] == true
        val granted = fineGranted || any["android.permission.ACCESS_COARSE_LOCATION"] == true
        if (granted) {
            activity.fetchLastLocation()
            activity.startLocationUpdates()
            // Tracking turns on only if a fix is already known here, and hasFix is reset to false
            // after every result, granted or not.
            if (activity.hasFix) {
                activity.setTracking(true)
                val toast = activity.getString(NPFog.d(2140734253))
                activity.showToast(toast)
            }
        }
        activity.hasFix = false
    }

    override fun onCameraMove() {
        activity.updateCoordinates()
    }

    override fun onMapClick(lng: LatLng) {
        // Taps are ignored while accentEnabled is false, and with no route the addPoint call is
        // skipped silently.
        if (!activity.accentEnabled) return
        val s = activity.route
        if (s != null && s.locked) {
            Toast.makeText(activity, R.string.dm_locked_toast, Toast.LENGTH_SHORT).show()
            return
        }
        s?.addPoint(lng)
    }


    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            // item 1
            1 -> {
                run {
                    val any = activity
                    val route = any.route
                    // Works on a copy of the points, and a missing route gives an empty list.
                    val pts = route?.points?.toList().orEmpty()
                    // Closing the loop needs at least three points. If the first and last already
                    // match, nothing is added, so A,B,A stays as it is, while A,B,C becomes
                    // A,B,C,A.
                    if (pts.size < 3) {
                        Toast.makeText(any, R.string.dm_insert_needs_two, Toast.LENGTH_SHORT).show(); return@run
                    }
                    if (pts.first() != pts.last()) {
                        route?.addPoint(pts.first()); Toast.makeText(any, R.string.dm_close_loop_done, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // item 2
            2 -> {
                run {
                    val any = activity
                    val route = any.route
                    val pts = route?.points?.toList().orEmpty()
                    // With fewer than two points the route is left unchanged; otherwise the points
                    // are replaced in reverse, so A,B,C becomes C,B,A.
                    if (pts.size < 2) return@run
                    val reversed = if (pts.size <= 1) pts.toList() else pts.reversed()
                    route?.setPoints(reversed)
                }
            }

            // item 3
            3 -> activity.zoomToFit()

            // item 4
            4 -> run {
                val any = activity
                // Returns early when canShowSheet is false, before any route checks.
                if (!any.canShowSheet()) return@run
                val s = any.route ?: return@run
                val pts = s.points
                if (pts.size < 2) {
                    Toast.makeText(any, R.string.dm_nothing_to_export, Toast.LENGTH_SHORT).show(); return@run
                }

                val rows = ArrayList<Pair<String, String>>()

                // Total mesafe
                val totalLabel = any.getString(NPFog.d(2140734295))
                val segments = s.getSegmentDistances()
                // The total sums the route's segment distances, and formatDistance then renders it
                // in the activity's current unit.
                val totalDistance = segments.sum()
                val totalValue = MeasurementUtils.formatDistance(any, totalDistance, any.unit)
                rows.add(Pair(totalLabel, totalValue))

                // Ilk-son nokta mesafesi
                val firstLastLabel = any.getString(NPFog.d(2140734293))
                // Straight-line distance between the first and last points, from
                // Location.distanceBetween, which writes metres into r[0]; for a closed loop it is
                // 0.
                val firstLastDistance = if (pts.size < 2) {
                    0.0
                } else {
                    val a2: LatLng = pts.first()
                    val b: LatLng = pts.last()
                    val r = FloatArray(1)
                    Location.distanceBetween(a2.latitude, a2.longitude, b.latitude, b.longitude, r)
                    r[0].toDouble()
                }

                val formattedLastDistance =
                    MeasurementUtils.formatDistance(activity, firstLastDistance, activity.unit)
                rows.add(Pair(firstLastLabel, formattedLastDistance))

                // Nokta sayısı
                val pointsLabel = any.getString(NPFog.d(2140734276))
                val pointsCount = pts.size.toString()
                rows.add(Pair(pointsLabel, pointsCount))

                // Alan (3+ nokta ise) bölgesel format
                val area = if (pts.size < 3) 0.0 else SphericalUtil.computeArea(pts)
                if (area > 0.0) {
                    val areaLabel = any.getString(NPFog.d(2140734298))
                    val areaValue = "%,.0f m²".format(Locale.getDefault(), area)
                    rows.add(Pair(areaLabel, areaValue))
                }
                val inf = LayoutInflater.from(any)
                val layoutRes = NPFog.d(2139554064)
                val v = inf.inflate(layoutRes, null)

                val containerId = NPFog.d(2139095850)
                val container = v.findViewById<LinearLayout>(containerId)
                // The divider thickness is the screen density rounded, with at least 1 px, so
                // density 2.75 gives 3 px and 0.75 gives 1 px.
                val dense = Math.max(1, Math.round(any.getResources().getDisplayMetrics().density))

                val detailInflater = LayoutInflater.from(any)
                var rowIndex = 0
                for (p in rows) {
                    val k = p.first
                    val v2 = p.second
                    val row =
                        detailInflater.inflate(R.layout.item_dm_detail_row, container, false)
                    row.findViewById<TextView>(NPFog.d(2139095809)).text = k
                    row.findViewById<TextView>(NPFog.d(2139095808)).text = v2
                    container.addView(row)
                    // A divider follows every row but the last, so four rows get three dividers.
                    if (rowIndex < rows.size - 1) {
                        val div = View(any)
                        div.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                dense
                            )
                        div.setBackgroundColor(
                            any.getColor(NPFog.d(2139881761))
                        )
                        container.addView(div)
                    }
                    rowIndex++
                }

                val dlg = BottomSheetDialog(any)
                dlg.setContentView(v)
                // The close control dismisses this same dialog through DismissClickListener.
                v.findViewById<TextView>(NPFog.d(2139095851)).setOnClickListener(
                    DismissClickListener(dlg, 16)
                )
                try {
                    dlg.show()
                } catch (ignored: Throwable) {
                }
            }

            // item 5
            5 -> run {
                val any = activity
                if (!any.canShowSheet()) return@run
                val s = any.route ?: return@run
                // A null or empty point list skips the info sheet.
                if ((s.points?.isEmpty() ?: true)) return@run
                val title = any.getString(NPFog.d(2140734343))
                val body = any.getString(NPFog.d(2140734340))
                any.showInfoSheet(null, title, body, DistanceMeasureAction(any, 9))
            }
        }
        // Returns true for every item, including unrecognised ids, so the click is always reported
        // as handled.
        return true
    }
}

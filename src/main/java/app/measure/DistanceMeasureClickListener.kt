/*
 * Handles the distance tool's button clicks, with the action code of each listener instance
 * deciding what a tap does. Most branches change the route held by the activity, meaning its
 * points, undo and redo stacks, or lock flag. They then call redraw, updateToolbarState or
 * updateStats so the map and controls match. Direct edits to the point list here call pushUndo
 * first, while undo and redo swap whole point-list snapshots between the two stacks. Codes 15 to
 * 20 wrap a DistanceMeasureAction in FeatureAdManager.beforeAction instead of running it directly,
 * and code 14 opens a popup whose item ids DistanceMapListener interprets.
 */
package app.measure

import android.Manifest
import android.content.pm.PackageManager
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import compass.flashlight.speedometer.utils.GeoValidation
import measurements.MeasurementUtils
import np.NPFog

class DistanceMeasureClickListener(
    @JvmField val activity: DistanceMeasureActivity,
    @JvmField val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Pausing hides the stats row and flips both the chevron and its content
                // description, so the icon and its spoken label always match the current state.
                activity.trackingPaused = !activity.trackingPaused
                activity.statsRow.visibility = if (activity.trackingPaused) View.GONE else View.VISIBLE
                activity.collapseIcon.setImageResource(
                    if (activity.trackingPaused) R.drawable.ic_dm_chevron_right else R.drawable.ic_dm_chevron_left
                )
                activity.findViewById<View>(NPFog.d(2139095894)).contentDescription = activity.getString(
                    if (activity.trackingPaused) R.string.dm_expand else NPFog.d(2140734338)
                )
            }
            1 -> {
                // Without location permission the tap only requests it; moving the camera takes a
                // later tap.
                if (!activity.hasLocationPermission()) {
                    activity.permissionLauncher.launch(DistanceMeasureActivity.LOCATION_PERMISSIONS)
                } else {
                    val loc = activity.lastLocation
                    if (loc != null) {
                        // Recentering uses zoom 17 on the last known fix.
                        activity.googleMap?.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(loc.latitude, loc.longitude), 17f
                            )
                        )
                    } else {
                        // With no cached fix, a fetch is started and a toast is shown; the camera
                        // does not move on this tap.
                        activity.fetchLastLocation()
                        activity.showToast(activity.getString(NPFog.d(2140734280)))
                    }
                }
            }
            2 -> {
                activity.accentEnabled = !activity.accentEnabled
                activity.updateCompassColors()
                Toast.makeText(activity, if (activity.accentEnabled) R.string.dm_measure_on else R.string.dm_measure_off, Toast.LENGTH_SHORT).show()
            }
            3 -> {
                val map = activity.googleMap ?: return
                // The current camera is copied with bearing and tilt set to zero, so target and
                // zoom stay and the map returns to a flat, north-up view.
                val pos = CameraPosition.Builder(map.cameraPosition).bearing(0f).tilt(0f).build()
                map.animateCamera(CameraUpdateFactory.newCameraPosition(pos))
            }
            4 -> activity.copyCoordinates()
            5 -> activity.copyCoordinates()
            6 -> {
                val r = activity.route
                // A locked route rejects new points; otherwise the point is appended at the map
                // center, and nothing is added while the map is not ready.
                if (r != null && r.locked) {
                    Toast.makeText(activity, R.string.dm_locked_toast, Toast.LENGTH_SHORT).show()
                } else {
                    val center = activity.googleMap?.cameraPosition?.target
                    if (center != null) {
                        activity.route?.addPoint(center)
                    }
                }
            }
            7 -> {
                val r = activity.route
                if (r != null && r.locked) {
                    Toast.makeText(activity, R.string.dm_locked_toast, Toast.LENGTH_SHORT).show()
                } else if ((r?.points?.size ?: 0) < 2) {
                    Toast.makeText(activity, R.string.dm_insert_needs_two, Toast.LENGTH_SHORT).show()
                } else {
                    val center = activity.googleMap?.cameraPosition?.target
                    if (center != null) {
                        val target = activity.route
                        if (target != null) {
                            val points = target.points
                            // The lock is checked again on the fetched route, and a center that
                            // fails coordinate validation is ignored without a message.
                            if (!target.locked && GeoValidation.isValidLatLng(center.latitude, center.longitude)) {
                                if (points.size < 2) {
                                    target.addPoint(center)
                                } else if (points.size >= 50) {
                                    target.onLimitReached?.invoke()
                                } else {
                                    // Insert into the segment that gets the smallest detour from the new point
                                    var bestIndex = 1
                                    var bestDetour = Double.MAX_VALUE
                                    // The detour for segment i is d(prev, center) + d(center,
                                    // next) - d(prev, next). Example: A-B and B-C are 100 m each,
                                    // and the center is 120 m from A, 30 m from B and 80 m from C.
                                    // That gives 50 for A-B and 10 for B-C, so bestIndex becomes 2
                                    // and the point goes between B and C. The strict < keeps the
                                    // earliest segment on ties.
                                    for (i in 1 until points.size) {
                                        val prev = points[i - 1]
                                        val next = points[i]
                                        val detour = MeasurementUtils.distanceMeters(center, next) +
                                            MeasurementUtils.distanceMeters(prev, center) -
                                            MeasurementUtils.distanceMeters(prev, next)
                                        if (detour < bestDetour) {
                                            bestIndex = i
                                            bestDetour = detour
                                        }
                                    }
                                    // pushUndo runs before the list changes, so the snapshot it
                                    // records excludes the inserted point.
                                    target.pushUndo()
                                    points.add(bestIndex, center)
                                    target.redraw()
                                }
                            }
                        }
                    }
                }
            }
            8 -> {
                val r = activity.route
                // With undo history, the last snapshot replaces the points and the current points
                // move to the redo stack; this path does not check the lock.
                if (r != null && r.undoStack.isNotEmpty()) {
                    val target = activity.route
                    if (target != null) {
                        val previous = target.undoStack.removeLastOrNull()
                        if (previous != null) {
                            target.redoStack.addLast(target.points.toList())
                            target.points.clear()
                            target.points.addAll(previous)
                            target.redraw()
                        }
                    }
                } else {
                    // With no undo history, an unlocked, non-empty route drops its last point
                    // after calling pushUndo.
                    val target = activity.route
                    if (target != null && !target.locked && target.points.isNotEmpty()) {
                        target.pushUndo()
                        target.points.removeAt(target.points.size - 1)
                        target.redraw()
                    }
                }
            }
            9 -> {
                val r = activity.route
                if (r != null) {
                    // Redo mirrors undo: the current points go onto undoStack directly rather than
                    // through pushUndo, and nothing happens when the redo stack is empty.
                    val next = r.redoStack.removeLastOrNull()
                    if (next != null) {
                        r.undoStack.addLast(r.points.toList())
                        r.points.clear()
                        r.points.addAll(next)
                        r.redraw()
                    }
                }
            }
            10 -> {
                val r = activity.route
                if (r != null) {
                    // setMarkersDraggable runs after the flag flips so it sees the new lock state;
                    // locking also turns snapToRoads off, while unlocking leaves it off.
                    r.locked = !r.locked
                    r.setMarkersDraggable()
                    if (r.locked) activity.snapToRoads = false
                    activity.updateToolbarState()
                    activity.updateStats()
                }
            }
            11 -> {
                activity.snapToRoads = !activity.snapToRoads
                activity.updateToolbarState()
                Toast.makeText(activity, if (activity.snapToRoads) R.string.dm_drag_on else R.string.dm_drag_off, Toast.LENGTH_SHORT).show()
            }
            12 -> activity.finish()
            13 -> {
                // Starting without permission sets hasFix and requests permission instead of
                // tracking; stopping an active session never asks for permission.
                if (!activity.isTracking && !activity.hasLocationPermission()) {
                    activity.hasFix = true
                    activity.permissionLauncher.launch(DistanceMeasureActivity.LOCATION_PERMISSIONS)
                } else {
                    val tracking = activity.isTracking
                    // A locked route blocks only starting; a running session can always be
                    // stopped.
                    if (!tracking) {
                        val r = activity.route
                        if (r != null && r.locked) {
                            Toast.makeText(activity, R.string.dm_locked_toast, Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    activity.setTracking(!tracking)
                    // The message is chosen after setTracking, so it reflects the new state;
                    // tracking with fine location not granted gets the approximate message.
                    val msg = when {
                        activity.isTracking && ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED -> R.string.dm_track_approximate

                        activity.isTracking -> R.string.dm_track_on
                        else -> R.string.dm_track_off
                    }
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                }
            }
            14 -> {
                if (activity.canShowSheet()) {
                    // Menu item ids 1 to 5 are what DistanceMapListener receives, so order and ids
                    // must stay in step with it.
                    val menu = PopupMenu(activity, view)
                    menu.menu.add(Menu.NONE, 1, 0, R.string.dm_close_loop)
                    menu.menu.add(Menu.NONE, 2, 1, R.string.dm_reverse)
                    menu.menu.add(Menu.NONE, 3, 2, R.string.dm_fit_route)
                    menu.menu.add(Menu.NONE, 4, 3, R.string.dm_details)
                    menu.menu.add(Menu.NONE, 5, 4, R.string.dm_clear)
                    menu.setOnMenuItemClickListener(DistanceMapListener(activity))
                    menu.show()
                }
            }
            // Codes 15 to 20 run action codes 4, 6, 8, 5, 7 and 3 through
            // FeatureAdManager.beforeAction. These are the saved list, map type, segments, save
            // dialog with true, unit picker and export. Code 21 opens the saved list directly, and
            // any other code opens the save dialog with false.
            15 -> FeatureAdManager.beforeAction(activity, DistanceMeasureAction(activity, 4))
            16 -> FeatureAdManager.beforeAction(activity, DistanceMeasureAction(activity, 6))
            17 -> FeatureAdManager.beforeAction(activity, DistanceMeasureAction(activity, 8))
            18 -> FeatureAdManager.beforeAction(activity, DistanceMeasureAction(activity, 5))
            19 -> FeatureAdManager.beforeAction(activity, DistanceMeasureAction(activity, 7))
            20 -> FeatureAdManager.beforeAction(activity, DistanceMeasureAction(activity, 3))
            21 -> activity.showSavedMeasurements()
            else -> activity.showSaveDialog(false)
        }
    }
}

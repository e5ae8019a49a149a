/*
 * Bundles the distance tool's deferred operations into one function object. The action code given
 * at construction picks the branch that invoke runs. Each branch reads or changes state on the
 * activity it holds. Code 0 returns the tool's private preferences, codes 1 to 9 run a UI step or
 * reset the route and return Unit, and any other code returns activity.unit. Instances are used as
 * callbacks elsewhere in this package: the click listener hands them to
 * FeatureAdManager.beforeAction, and the segment sheet gives one with code 10 to
 * SegmentListAdapter, where it reaches the unit result.
 */
package app.measure

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ActivityCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.ZoneClickHandler
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import compass.flashlight.speedometer.utils.MapTypePicker
import compass.flashlight.speedometer.utils.SheetDismissListener
import kotlin.jvm.internal.Ref
import measurements.MeasurementAdapter
import measurements.MeasurementListItem
import measurements.SegmentListAdapter
import np.NPFog

class DistanceMeasureAction(
    @JvmField val activity: DistanceMeasureActivity,
    @JvmField val action: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (action) {
            // Mode 0 is Context.MODE_PRIVATE, so the preferences file belongs to this app alone.
            0 -> return activity.getSharedPreferences("dm_prefs", 0)
            1 -> {
                activity.updateStats()
                return Unit
            }
            2 -> {
                Toast.makeText(activity, R.string.dm_max_points, Toast.LENGTH_SHORT).show()
                return Unit
            }
            3 -> {
                // The points are copied into a read-only snapshot, so later edits to the route do
                // not change what the export handler receives; a missing route counts as no
                // points.
                val points = activity.route?.points?.toList() ?: emptyList()
                // A single point has no segment to measure, so export needs at least two points;
                // anything less only shows a toast.
                if (points.size < 2) {
                    Toast.makeText(activity, R.string.dm_nothing_to_export, Toast.LENGTH_SHORT).show()
                } else {
                    // Filled once the sheet exists so the option handler can dismiss it
                    val dialogRef = Ref.ObjectRef<Any?>()
                    var name = activity.routeName
                    // An empty or whitespace-only route name falls back to a string resource, so
                    // the export handler always gets a label.
                    if (name.isBlank()) {
                        name = activity.getString(NPFog.d(2140734292))
                    }
                    // The first argument of each item (1, 2, 3) is the option id the sheet's
                    // handler sees; all three items pass false as their last flag.
                    val options = listOf(
                        MeasurementListItem(
                            1, R.drawable.ic_dm_share,
                            activity.getString(NPFog.d(2140734319)),
                            activity.getString(NPFog.d(2140734318)), false
                        ),
                        MeasurementListItem(
                            2, R.drawable.ic_dm_save,
                            activity.getString(NPFog.d(2140734352)),
                            activity.getString(NPFog.d(2140734355)), false
                        ),
                        MeasurementListItem(
                            3, R.drawable.ic_dm_map,
                            activity.getString(NPFog.d(2140734354)),
                            activity.getString(NPFog.d(2140734317)), false
                        )
                    )
                    val title = activity.getString(NPFog.d(2140734316))
                    // The sheet reference is stored only after showOptionsSheet returns, so
                    // dialogRef.element is set by the time the user can tap an option.
                    dialogRef.element = activity.showOptionsSheet(
                        title,
                        MeasurementAdapter(options, null, ZoneClickHandler(activity, name, points, dialogRef)),
                        null, null, null
                    )
                }
                return Unit
            }
            4 -> {
                activity.showSavedMeasurements()
                return Unit
            }
            5 -> {
                activity.showSaveDialog(true)
                return Unit
            }
            6 -> {
                val cameraPosition = activity.googleMap?.cameraPosition
                // A null target and zoom 15 are used when the map is not ready, and a
                // DistanceMeasureCallback2 with code 3 is passed as the picker's callback.
                MapTypePicker.show(
                    activity, activity.mapType, cameraPosition?.target,
                    cameraPosition?.zoom ?: 15f, DistanceMeasureCallback2(activity, 3)
                )
                return Unit
            }
            7 -> {
                activity.showUnitPicker()
                return Unit
            }
            8 -> {
                // When canShowSheet refuses, nothing is built and none of the activity's segment
                // fields below are replaced.
                if (activity.canShowSheet()) {
                    val view = LayoutInflater.from(activity).inflate(R.layout.sheet_dm_segments, null)
                    // One of the adapter's three callbacks is another DistanceMeasureAction with
                    // code 10, which reaches the else branch and returns activity.unit.
                    val adapter = SegmentListAdapter(
                        DistanceMeasureAction(activity, 10),
                        ActivityCallback(3, activity),
                        DistanceMeasureCallback2(activity, 2)
                    )
                    val list = view.findViewById<RecyclerView>(NPFog.d(2139096080))
                    list.layoutManager = LinearLayoutManager(activity)
                    list.adapter = adapter
                    // The adapter and views are stored on the activity so that updateSegmentSheet
                    // can refresh this sheet; every one of them must be assigned before the
                    // updateSegmentSheet call at the end.
                    activity.segmentAdapter = adapter
                    activity.segmentTotalText = view.findViewById<TextView>(NPFog.d(2139096083))
                    activity.segmentCountText = view.findViewById<TextView>(NPFog.d(2139096082))
                    activity.segmentEmptyView = view.findViewById<View>(NPFog.d(2139096086))
                    activity.segmentHeader = view.findViewById<View>(NPFog.d(2139096081))
                    activity.segmentList = list
                    val dialog = BottomSheetDialog(activity)
                    dialog.setContentView(view)
                    // The dismiss listener is attached before show, so it is in place however the
                    // sheet is closed.
                    dialog.setOnDismissListener(SheetDismissListener(2, activity))
                    dialog.show()
                    activity.segmentSheet = dialog
                    activity.updateSegmentSheet()
                }
                return Unit
            }
            9 -> {
                val route = activity.route
                if (route != null) {
                    val points = route.points
                    if (points.isNotEmpty()) {
                        // Undo is recorded only when there are points to clear, so clearing an
                        // empty route adds no undo step.
                        route.pushUndo()
                        points.clear()
                        route.redraw()
                    }
                }
                // The saved-measurement id, flag and name are reset even when the route is null or
                // already empty, so the screen no longer refers to a stored measurement.
                activity.savedMeasurementId = null
                activity.isSavedMeasurement = false
                activity.routeName = ""
                return Unit
            }
            else -> return activity.unit
        }
    }
}

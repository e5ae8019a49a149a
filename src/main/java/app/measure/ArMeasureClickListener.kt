/*
 * Each listener holds one action code fixed at construction. The tap routes to the measure
 * activity through that code. Mode, unit and tap-position fields are written straight onto the
 * activity. Undo, finish and rescan are not done here; they are queued onto the GL surface's
 * thread as ArMeasureEventRunnable events. Confirm sheets hand their follow-up to
 * ArMeasureRunnable, which queues the matching event only once the user confirms.
 */
package app.measure

import android.view.View
import android.widget.Toast

import compass.flashlight.speedometer.tools.ArMeasureActivity

import np.NPFog

/**
 * The AR measure screen's buttons, by action: 0, 1, 9 and the rest pick the circle, area, line
 * and path shapes, 2 cycles the unit, 3 places the anchor, 4 adds the point at the screen centre,
 * 5 undoes, 6 finishes a path or area (with its minimum points) or clears a line or circle
 * (after a confirmation), 7 closes, 8 rescans (after a confirmation when something is drawn).
 */
class ArMeasureClickListener(
    private val activity: ArMeasureActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.setMeasureMode(MeasureShape.CIRCLE)
            1 -> activity.setMeasureMode(MeasureShape.AREA)
            2 -> {
                // Maps the current unit's ordinal to the next unit: 0 gives IN, 1 gives M and 2
                // gives CM. Any ordinal of 3 or more throws NoWhenBranchMatchedException.
                activity.unit = when (activity.unit.ordinal) {
                    0 -> LengthUnit.IN
                    1 -> LengthUnit.M
                    2 -> LengthUnit.CM
                    else -> throw NoWhenBranchMatchedException()
                }
                // The label must be refreshed after the assignment, or it keeps showing the old
                // unit.
                activity.updateUnitLabel()
            }
            // Only raises a flag on the activity; no anchor is placed in this call.
            3 -> activity.anchorRequested = true
            4 -> {
                // Fakes a tap at the view centre, e.g. a 1080×2340 view gives (540.0, 1170.0).
                activity.pendingTapX = activity.viewWidth / 2.0f
                activity.pendingTapY = activity.viewHeight / 2.0f
            }
            5 -> activity.glSurfaceView.queueEvent(ArMeasureEventRunnable(activity, 5))
            6 -> {
                // A path needs at least two points, an area three
                var minPts = 2
                val shape = activity.measureShape
                // Line, circle and any shape other than path or area skip the point count. The
                // confirm sheet appears only when something is drawn or pending; otherwise the tap
                // does nothing.
                if (shape != MeasureShape.PATH && shape != MeasureShape.AREA) {
                    if (!activity.completedShapes.isEmpty() || !activity.pendingPoints.isEmpty()) {
                        val title = activity.getString(NPFog.d(2140733633))
                        val message = activity.getString(NPFog.d(2140733638))
                        val confirmLabel = activity.getString(NPFog.d(2140734428))
                        // On confirm, ArMeasureRunnable action 3 falls to its else branch, which
                        // queues event 12.
                        activity.showConfirmSheet(title, message, confirmLabel, onCancel = null, onConfirm = ArMeasureRunnable(activity, 3))
                    }
                } else {
                    if (shape == MeasureShape.AREA) {
                        minPts = 3
                    }
                    // The size is read inside a synchronized block on the list itself, so it takes
                    // the same lock as other code that locks the list.
                    val size = synchronized(activity.pendingPoints) {
                        activity.pendingPoints.size
                    }
                    if (size < minPts) {
                        // Duration 0 is Toast.LENGTH_SHORT. minPts fills the message, e.g. an area
                        // with 2 points shows 3.
                        Toast.makeText(activity, activity.getString(NPFog.d(2140733970), minPts), 0).show()
                    } else {
                        activity.glSurfaceView.queueEvent(ArMeasureEventRunnable(activity, 6))
                    }
                }
            }
            7 -> activity.finish()
            8 -> {
                // Rescan only acts in the MEASURING state; taps in any other state are ignored.
                if (activity.mode == ArMeasureState.MEASURING) {
                    val shapesEmpty = synchronized(activity.completedShapes) {
                        activity.completedShapes.isEmpty()
                    }
                    val pointsEmpty = synchronized(activity.pendingPoints) {
                        activity.pendingPoints.isEmpty()
                    }
                    // With nothing to lose, event 13 is queued at once. Otherwise the confirm
                    // sheet's ArMeasureRunnable action 2 queues the same event 13 after
                    // confirmation.
                    if (shapesEmpty && pointsEmpty) {
                        activity.glSurfaceView.queueEvent(ArMeasureEventRunnable(activity, 13))
                    } else {
                        val title = activity.getString(NPFog.d(2140733636))
                        val message = activity.getString(NPFog.d(2140733637))
                        val confirmLabel = activity.getString(NPFog.d(2140733642))
                        activity.showConfirmSheet(title, message, confirmLabel, onCancel = null, onConfirm = ArMeasureRunnable(activity, 2))
                    }
                }
            }
            9 -> activity.setMeasureMode(MeasureShape.LINE)
            else -> activity.setMeasureMode(MeasureShape.PATH)
        }
    }

}

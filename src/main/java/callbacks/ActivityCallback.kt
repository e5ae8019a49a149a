package callbacks

import android.view.View
import androidx.appcompat.widget.PopupMenu
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import measurements.SegmentRow

/**
 * Two-argument callback handed to a screen's list; kind 3 is the menu of a row of the distance
 * screen's segments sheet, whose one entry removes the segment's end point.
 */
class ActivityCallback(
    @JvmField val kind: Int,
    @JvmField val activity: DistanceMeasureActivity
) : (Any?, Any?) -> Unit {

    override fun invoke(row: Any?, anchor: Any?) {
        // Every kind takes this path, and the casts throw for any other row or anchor type.
        val segment = row as SegmentRow
        val popup = PopupMenu(activity, anchor as View)
        popup.menu.add(0, 1, 0, R.string.dm_delete_point)
        popup.setOnMenuItemClickListener {
            val route = activity.route
            // Segment n ends at point n + 1, which is index n of the route's points.
            if (route != null && !route.locked && segment.index < route.points.size) {
                // The undo snapshot is taken before removal, so undo brings the point back.
                route.pushUndo()
                route.points.removeAt(segment.index)
                route.redraw()
            }
            // true marks the click as handled.
            true
        }
        popup.show()
    }
}

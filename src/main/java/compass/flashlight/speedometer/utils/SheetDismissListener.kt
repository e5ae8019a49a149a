package compass.flashlight.speedometer.utils

import android.content.DialogInterface
import compass.flashlight.speedometer.tools.DistanceMeasureActivity

/**
 * Dismiss listener of a screen's sheet; kind 2 is the distance screen's segments sheet, whose views
 * the screen stops refreshing once it closes.
 */
class SheetDismissListener(private val kind: Int, private val target: Any) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        // kind is not checked; target must be a DistanceMeasureActivity or this cast throws
        // ClassCastException.
        val activity = target as DistanceMeasureActivity
        // Clearing these lets the activity drop the closed sheet's views.
        activity.segmentSheet = null
        activity.segmentAdapter = null
        activity.segmentList = null
        activity.segmentTotalText = null
        activity.segmentCountText = null
        activity.segmentEmptyView = null
        activity.segmentHeader = null
    }
}

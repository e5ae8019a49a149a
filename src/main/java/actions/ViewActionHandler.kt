/*
 * Handles two-argument UI callbacks for two screens, chosen by kind. Kind 0 takes a tapped x and y
 * on a floor plan and creates a pin there in a coroutine. Every other kind takes a measurement and
 * its anchor view and shows a rename/delete popup. The host and state fields are cast to the types
 * each kind expects, so a mismatched kind fails with ClassCastException on the first invoke.
 */
package actions

import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import measurements.Measurement
import np.NPFog

// Two-argument UI callbacks, picked by kind.
class ViewActionHandler(
    val host: BaseLocaleActivity,
    val state: Any?,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val host = host as FloorPlanActivity
                val state = state as FloorPlanView
                val x = p1 as Float
                val y = p2 as Float
                val plan = host.currentPlan
                // With no current plan the tap is ignored and addMode is left unchanged.
                if (plan != null) {
                    host.lifecycleScope.launch {
                        host.repo.createPin(plan, x, y)

                        // Add mode is turned off and the label reset only after createPin returns,
                        // so if createPin throws, both stay as they were.
                        state.addMode = false
                        host.addPin.text = host.getString(NPFog.d(2140735281))
                    }
                }
            }

            else -> {
                val host = host as DistanceMeasureActivity
                val point = p1 as Measurement
                @Suppress("UNCHECKED_CAST")
                val state = state as Ref.ObjectRef<BottomSheetDialog?>
                val view = p2 as View
                val popup = PopupMenu(host, view)
                // Item ids 1 and 2 let onMeasurementMenuItemClick tell rename from delete; the
                // order values 0 and 1 put rename first.
                popup.menu.add(0, 1, 0, R.string.dm_rename)
                popup.menu.add(0, 2, 1, R.string.dm_delete)
                // The ObjectRef itself is passed, so the handler sees whatever dialog it holds at
                // click time, not when the popup was built.
                popup.setOnMenuItemClickListener { menuItem ->
                    host.onMeasurementMenuItemClick(menuItem, point, state)
                }
                popup.show()
            }
        }
        return Unit
    }
}

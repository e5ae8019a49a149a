/*
 * Handles a choice made in a bottom sheet on the distance-measure screen, and the constructor's
 * mode picks one of three actions. Mode 0 applies a picked unit, saves it and redraws the route.
 * Mode 1 loads a saved measurement into the activity's route, map and stats. Any other mode flips
 * a saved measurement's favourite flag in storage. The holder's dialog is read only when invoke
 * runs, so it can be filled in after this callback is built, and every branch dismisses it at the
 * end.
 */
package app.measure

import androidx.core.content.edit
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import measurements.DistanceUnit
import measurements.Measurement
import measurements.MeasurementUtils
import measurements.UnitOption
import np.NPFog
import kotlin.jvm.internal.Ref

/**
 * The argument's type depends on mode: a UnitOption for 0 and a Measurement otherwise, so a
 * mismatched argument fails its cast with ClassCastException.
 */
class DistanceActionCallback(
    val activity: DistanceMeasureActivity,
    val holder: Ref.ObjectRef<BottomSheetDialog?>,
    val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(o: Any?) {
        when (mode) {
            // mode 0
            0 -> run {
                val any = activity
                val item = o as UnitOption
                // The option's index selects a DistanceUnit by declaration order, so index 2 gives
                // the third entry, and an index outside entries throws.
                val flag = DistanceUnit.entries[item.index]
                any.unit = flag
                // The unit is stored by its enum constant name under the "unit" key.
                any.prefs.value.edit { putString("unit", any.unit.name) }
                any.unitLabelTv.setText(any.getString(any.unit.labelRes))
                // With no route yet, the unit change and redraw are skipped, but the stats still
                // update.
                any.route?.let { s ->
                    s.unit = any.unit
                    s.redraw()
                }
                any.updateStats()
                holder.element?.dismiss()
            }
            // mode 1
            1 -> run {
                val any = activity
                val m = o as Measurement
                var name = m.name
                any.routeName = name
                any.savedMeasurementId = m.id
                // The favourite state is mirrored into pendingRestore so the toggle branch can
                // flip it for the loaded measurement.
                any.pendingRestore = m.favourite
                val unit = DistanceUnit.fromName(m.unit)
                any.unit = unit
                any.unitLabelTv.setText(any.getString(unit.labelRes))
                any.route?.let { s ->
                    s.unit = any.unit
                    s.redraw()
                }
                any.route?.setPoints(m.points)
                any.mapType = m.mapType
                any.googleMap?.let { map -> any.configureMap(map) }
                // zoomToFit runs after setPoints so it frames the newly loaded points.
                any.zoomToFit()
                any.updateStats()
                // Fall back to a default label when the saved name is blank
                if (name.isBlank()) {
                    // The blank check comes after routeName was assigned, so the fallback label
                    // is used only in the toast.
                    name = any.getString(NPFog.d(2140734292))
                }
                // The route name is passed as a format argument to the string resource.
                val message = any.getString(NPFog.d(2140734306), name)
                any.showToast(message)
                holder.element?.dismiss()
            }
            // any other mode
            else -> run {
                val any = activity
                val m = o as Measurement
                val id = m.id
                // Reloads the full list, flips only entries whose id matches and writes the whole
                // list back. If no id matches, the list is saved unchanged, and duplicate ids are
                // all flipped.
                val current = MeasurementUtils.loadMeasurements(any)
                val updated = current.map { e ->
                    if (e.id == id) e.copy(favourite = !e.favourite) else e
                }
                MeasurementUtils.saveMeasurements(any, ArrayList(updated))
                // Keeps the in-memory flag in step when the toggled measurement is the one
                // currently loaded.
                if (any.savedMeasurementId == id) any.pendingRestore = !any.pendingRestore
                holder.element?.dismiss()
                any.showRouteList()
            }
        }
    }
}

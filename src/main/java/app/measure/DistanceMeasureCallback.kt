/*
 * A two-step delete flow for saved measurements. Kind 0 shows an info sheet whose follow-up is a
 * kind 1 callback holding the same items and dialog reference. Kind 1 deletes each item by id,
 * clears the saved id and the restore flag, and dismisses the dialog when one is held.
 */
package app.measure

import com.google.android.material.bottomsheet.BottomSheetDialog

import compass.flashlight.speedometer.tools.DistanceMeasureActivity

import kotlin.jvm.internal.Ref

import measurements.Measurement
import measurements.MeasurementUtils

import np.NPFog

class DistanceMeasureCallback(
    private val kind: Int,
    private val activity: DistanceMeasureActivity,
    private val items: List<Measurement>,
    private val dialogRef: Ref.ObjectRef<BottomSheetDialog?>,
) : () -> Unit {
    /**
     * Only the argument order picks the kind: activity first gives 0, items first gives 1.
     */
    constructor(activity: DistanceMeasureActivity, items: List<Measurement>, dialogRef: Ref.ObjectRef<BottomSheetDialog?>) : this(0, activity, items, dialogRef)
    constructor(items: List<Measurement>, activity: DistanceMeasureActivity, dialogRef: Ref.ObjectRef<BottomSheetDialog?>) : this(1, activity, items, dialogRef)

    override fun invoke() {
        when (kind) {
            0 -> {
                val title = activity.getString(NPFog.d(2140734337))
                val message = activity.getString(NPFog.d(2140734366))
                activity.showInfoSheet(null, title, message, DistanceMeasureCallback(items, activity, dialogRef))
            }
            else -> {
                for (m in items) {
                    MeasurementUtils.deleteMeasurement(activity, m.id)
                }
                activity.savedMeasurementId = null
                activity.pendingRestore = false
                // The reference is read at run time, so a dialog stored after construction is
                // still dismissed; when it is null, nothing is dismissed.
                val dialog = dialogRef.element
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
        }
    }
}

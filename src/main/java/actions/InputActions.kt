package actions

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectChecklistActivity
import compass.flashlight.speedometer.utils.Haptics
import app.stamp.template.ProjectTemplate
import app.stamp.template.StampTemplate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * A single class covers several deferred UI callbacks, and caseId decides how host, item, first
 * and second are cast. The secondary constructor always builds the checklist branch (2) with its
 * arguments in the right slots.
 */
class InputActions(
    val host: KeyEvent.Callback?,
    val item: Any?,
    val first: Any?,
    val second: Any?,
    val caseId: Int,
) : () -> Any {

    constructor(
        locationField: EditText,
        noteField: EditText,
        activity: ProjectChecklistActivity,
        item: ChecklistItemEntity,
    ) : this(activity, item, locationField, noteField, 2)

    // caseId selects the deferred action; host, item, first and second are the values it works on
    override fun invoke(): Any = when (caseId) {

        0 ->
            run {
                val activity = host as FloorPlanActivity
                val plan = item as FloorPlanPinEntity
                val layerName = first as EditText
                val iconLabel = second as EditText
                activity.lifecycleScope.launch {
                    activity.saveDraftPin(plan, layerName, iconLabel)
                }
                Unit
            }
        // AreaCalculator.bindPointer is absent.
        1 -> Unit /* AreaCalculator.bindPointer(host as TextView, item as AreaCalculator, first as TextView, second as Ref.BooleanRef) */
        // Checklist items hold no location (ChecklistItemEntity, schema v9): the checklist screen edits
        // the note in its own dialog.
        // Blank input keeps the item's current value
        2 -> Unit /* run {
            val locationField = first as EditText
            val noteField = second as EditText
            val activity = host as ProjectChecklistActivity
            val checklistItem = item as ChecklistItemEntity
            // Text is trimmed first, so input of only spaces also keeps the stored value. For
            // example, "  Room 4 " is saved as "Room 4".
            val location = locationField.text.toString().trim().ifBlank { checklistItem.location }
            val note = noteField.text.toString().trim().ifBlank { checklistItem.note }
            activity.lifecycleScope.launch {
                // Both values are read on the calling thread before launch, so the fields' text at
                // tap time is what gets saved.
                activity.saveChecklistItem(checklistItem.copy(location = location, note = note))
            }
            Unit
        } */
        3 -> run {
            val activity = host as AppCompatActivity
            val handled = item as Ref.BooleanRef
            val dialog = first as BottomSheetDialog
            val view = second as TextView
            // This may run after the sheet has closed, or after the activity has started
            // finishing. The checks stop it from re-enabling a view that is no longer on screen,
            // or one already handled.
            activity.runOnUiThread {
                if (!handled.element && !activity.isFinishing && dialog.isShowing) {
                    view.isEnabled = true
                }
            }
            Unit
        }
        // A row of the new project's stamp template list (parcel.ParcelWriter.showTemplatePicker).
        else -> run {
            val view = host as View
            val onSelected = item as (ProjectTemplate) -> Unit
            val template = first as StampTemplate
            val dialog = second as BottomSheetDialog
            // The haptic tick and the callback run before dismiss, so the selection is delivered
            // even if dismissing triggers other listeners.
            Haptics.tick(view)
            onSelected(template.templateId)
            dialog.dismiss()
        }
    }
}

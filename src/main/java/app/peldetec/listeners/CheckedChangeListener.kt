/*
 * Routes a toggle change by kind: kind 0 stores the flag on the new-project activity and shows or
 * hides its custom stamp field group, while any other kind passes the new state to the template
 * edit sheet as an enabled-update action.
 */
package app.peldetec.listeners

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import app.editor.EditTemplateSheet
import app.editor.EnabledUpdateAction
import compass.flashlight.speedometer.tools.peldetec.projects.ui.NewProjectActivity

class CheckedChangeListener(
    val kind: Int,
    val payload: Any
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val activity = payload as NewProjectActivity
                activity.useCustomStampFields = isChecked
                (activity.binding.customStampGroup as LinearLayout).visibility = if (isChecked) View.VISIBLE else View.GONE
            }

            else -> {
                val sheet = payload as EditTemplateSheet
                sheet.updateState(EnabledUpdateAction(isChecked))
            }
        }
    }
}

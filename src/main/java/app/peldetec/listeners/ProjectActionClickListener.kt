/*
 * Serves the buttons of the new-project screen. Kind 0 closes it; kind 1 opens a bottom sheet
 * listing every catalog stamp preset and applies the one tapped; kind 2 opens the template picker
 * and stores a chosen template; kind 3 opens the template editor for the current template; any
 * other kind validates the form and launches ExportAction on the activity's lifecycle scope.
 * Choices are written back onto the activity, which refreshes its own views through selectPreset
 * and updateTemplateTitle.
 */
package app.peldetec.listeners

import android.content.res.ColorStateList
import android.os.Bundle
import android.graphics.Color
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import actions.ExportAction
import app.editor.EditTemplateSheet
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.DismissClickListener
import compass.flashlight.speedometer.tools.peldetec.projects.ui.NewProjectActivity
import kotlinx.coroutines.launch
import np.NPFog
import parcel.ParcelWriter
import presets.PresetCatalog
import presets.PresetLabelResolver

// kind selects which button of the new-project screen this listener serves
class ProjectActionClickListener(
    val activity: NewProjectActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // A fresh sheet is built on every tap, so the rows reflect the activity's current
                // selection.
                val dialog = BottomSheetDialog(activity)

                val view = activity.layoutInflater.inflate(NPFog.d(2139554026), null)
                dialog.setContentView(view)

                val container = view.findViewById<LinearLayout>(NPFog.d(2139096232))
                // The sheet's close control dismisses the dialog.
                view.findViewById<View>(NPFog.d(2139096233)).setOnClickListener(DismissClickListener(dialog, 9))

                // One row per catalog entry, added in catalog order.
                for (preset in PresetCatalog.items) {
                    val row = activity.layoutInflater.inflate(R.layout.item_stamp_preset, container, false)
                    val icon = row.findViewById<ImageView>(NPFog.d(2139096234))
                    val marker = row.findViewById<ImageView>(NPFog.d(2139096228))
                    val name = row.findViewById<TextView>(NPFog.d(2139096229))
                    val localizedName = PresetLabelResolver.resolve(activity, preset)
                    val presetId = preset.id
                    name.setText(localizedName)
                    row.findViewById<TextView>(NPFog.d(2139096235)).setText(preset.description)
                    icon.setImageResource(NewProjectActivity.getTypeIcon(presetId))

                    // Category picks a light badge tint and a strong icon tint, and unknown
                    // categories fall back to the blue pair; for example, a "Delivery" preset gets
                    // a pale green badge and a dark green icon.
                    val (soft, strong) = when (preset.category) {
                        "Survey" -> Color.parseColor("#D1F5EA") to Color.parseColor("#0F6E56")
                        "Real Estate" -> Color.parseColor("#FBEFD3") to Color.parseColor("#8A5A0C")
                        "Delivery" -> Color.parseColor("#DCFCE7") to Color.parseColor("#166534")
                        "Custom" -> Color.parseColor("#EDE9FE") to Color.parseColor("#5B4BB7")
                        else -> Color.parseColor("#DBEAFE") to Color.parseColor("#1E40AF")
                    }
                    row.findViewById<View>(NPFog.d(2139096238)).backgroundTintList =
                        ColorStateList.valueOf(soft)
                    icon.setColorFilter(strong)

                    // Only the preset matching selectedPresetId gets the highlighted row and a
                    // white check mark; the others get the plain row and an empty radio.
                    if (presetId == activity.selectedPresetId) {
                        row.setBackgroundResource(R.drawable.bg_preset_row_selected)
                        marker.setBackgroundResource(R.drawable.bg_preset_radio_on)
                        marker.setImageResource(R.drawable.ic_check)
                        marker.setColorFilter(Color.WHITE)
                    } else {
                        row.setBackgroundResource(R.drawable.bg_preset_row)
                        marker.setBackgroundResource(R.drawable.bg_preset_radio_off)
                        marker.setImageDrawable(null)
                    }

                    // Tapping a row gives a tick haptic, applies the preset to the activity and
                    // closes the sheet.
                    row.setOnClickListener {
                        it.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                        activity.selectPreset(preset)
                        dialog.dismiss()
                    }
                    container.addView(row)
                }

                // (Its show listener, presentation.compass.BottomSheetShowListener kind 2, is
                // missing: what it does on show is nowhere in the tree.)
                dialog.behavior.skipCollapsed = true
                // 3 is BottomSheetBehavior's expanded state; together with skipCollapsed, the
                // sheet opens fully and skips the half-height step when dragged down.
                dialog.behavior.state = 3
                dialog.show()
            }

            // The chosen template does UiUpdateDispatcher kind 10's work (that merged class is
            // not built).
            2 -> ParcelWriter.showTemplatePicker(
                activity,
                NewProjectActivity.presetGroups,
                activity.selectedTemplate,
                false
            ) { template ->
                if (template != null) {
                    // Reached only for a non-null pick; a dismissed picker leaves the current
                    // template and title unchanged.
                    activity.selectedTemplate = template
                    activity.updateTemplateTitle()
                }
            }

            3 -> {
                val template = activity.selectedTemplate
                val sheet = EditTemplateSheet()
                val bundle = Bundle()
                // The editor receives the current template's name under argTemplateId.
                bundle.putString("argTemplateId", template.name)
                sheet.arguments = bundle
                sheet.show(activity.supportFragmentManager, "EditTemplateBottomSheet")
            }

            else -> {
                // A missing or whitespace-only name becomes the empty string after trimming.
                val projectName = (activity.binding.nameInput as TextInputEditText).text?.toString()?.trim() ?: ""

                // An empty name shows an error on the name field and stops; a valid one clears any
                // earlier error before going on.
                if (projectName.isEmpty()) {
                    (activity.binding.nameLayout as TextInputLayout).error = activity.getString(NPFog.d(2140735291))
                } else {
                    (activity.binding.nameLayout as TextInputLayout).error = null

                    // The client field is optional: blank input is passed on as null rather than
                    // as an empty string.
                    val description =
                        (activity.binding.clientInput as TextInputEditText).text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
                    val name = projectName
                    // Runs on the activity's lifecycle scope, so the work is cancelled if the
                    // activity is destroyed.
                    activity.lifecycleScope.launch(
                        block = ExportAction(activity, name, description, null, 8)
                    )
                }
            }
        }
    }
}

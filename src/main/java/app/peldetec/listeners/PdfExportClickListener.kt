/*
 * Handles the buttons of the PDF export screen by kind: 0 closes the activity, 1 offers a CSV or
 * ZIP handoff, 2 and any higher value start an export with true or false. Kinds 1 and up do
 * nothing until a project is loaded.
 */
package app.peldetec.listeners

import android.view.View
import compass.flashlight.speedometer.tools.peldetec.projects.ui.PdfExportActivity
import compass.flashlight.speedometer.utils.PremiumSheet

class PdfExportClickListener(
    val activity: PdfExportActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.finish()
            }

            1 -> {
                if (activity.selectedProject != null) {
                    // The chosen index goes to the export callback's kind 1 path, where 0 means
                    // CSV and anything else the ZIP package.
                    PremiumSheet.chooseOption(
                        activity,
                        "Professional handoff",
                        listOf(
                            "Export project data as CSV",
                            "Export complete ZIP package"
                        )
                    ) { which -> PdfExportProjectCallback(activity, 1).invoke(which) }
                }
            }

            2 -> {
                if (activity.selectedProject != null) {
                    activity.startExport(true)
                }
            }

            else -> {
                if (activity.selectedProject != null) {
                    activity.startExport(false)
                }
            }
        }
    }
}

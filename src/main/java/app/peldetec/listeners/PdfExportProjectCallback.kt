/*
 * Handles two results for the PDF export screen, chosen by kind. Kind 0 receives the loaded
 * project, records it on the activity and fills the header and walk-log options; a null project
 * closes the screen. Any other kind receives the index picked in the handoff chooser and builds
 * either a CSV file or a ZIP package on an IO thread, then offers it through the system share
 * sheet. While an export runs, the loading overlay is shown and the generate button is disabled,
 * and both are restored however the export ends.
 */
package app.peldetec.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.data.ProjectExportCoroutine
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType
import compass.flashlight.speedometer.tools.peldetec.projects.ui.PdfExportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.NPFog

class PdfExportProjectCallback(
    val activity: PdfExportActivity,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                // A null project leaves nothing to export, so the screen closes.
                val project = o as ProjectEntity?
                if (project == null) {
                    activity.finish()
                } else {
                    val projectType = project.type
                    // Stored first so the export button handlers, which all check selectedProject,
                    // become active.
                    activity.selectedProject = project
                    activity.binding.projectName.text = project.name
                    // The subtitle reads as the type label, a middle dot and the photo count; for
                    // example, a walk log with 12 photos gives the walk-log label followed by " ·
                    // 12 photos".
                    activity.binding.projectSubtitle.text = buildString {
                        append(
                            activity.getString(
                                if (projectType == ProjectType.WALK_LOG) {
                                    R.string.proj_type_walk_log
                                } else {
                                    NPFog.d(2140735128)
                                }
                            )
                        )
                        append(" · ")
                        append(project.photoCount)
                        append(" photos")
                    }
                    // Only walk logs show the extra walk-log option row.
                    val a4 = projectType == ProjectType.WALK_LOG
                    activity.binding.walkLogOptionRow.visibility =
                        if (a4) View.VISIBLE else View.GONE
                    // Clearing the route-map switch for other types keeps a hidden, previously
                    // checked option from staying on.
                    if (!a4) {
                        activity.binding.includeRouteMap.isChecked =
                            false
                    }
                }
            }

            else -> {
                val which = o as Int
                val project = activity.selectedProject
                // which is the chooser position: 0 is the CSV entry and any other value the ZIP
                // entry; without a selected project neither branch does anything.
                if (which == 0) {
                    if (project != null) {
                        // The overlay and the disabled button block a second export while this one
                        // runs; the finally block undoes both.
                        activity.binding.loadingOverlay.visibility = View.VISIBLE
                        activity.binding.generateBtn.isEnabled = false
                        activity.lifecycleScope.launch {
                            try {
                                // The export work runs on the IO dispatcher, and its result comes
                                // back on the activity's main-thread scope, where the UI calls
                                // below are allowed.
                                val uri = withContext(
                                    Dispatchers.IO,
                                    ProjectExportCoroutine(
                                        activity,
                                        project,
                                        null
                                    )
                                )
                                // A result that is not a Uri throws here and is reported by the
                                // catch block like any other export failure.
                                val uri2 = uri as Uri
                                val shareIntent =
                                    Intent("android.intent.action.SEND").apply {
                                        type = "text/csv"
                                        putExtra("android.intent.extra.STREAM", uri2)
                                        putExtra(
                                            "android.intent.extra.SUBJECT",
                                            "${project.name} project data"
                                        )
                                        // Lets the app chosen in the share sheet read the content
                                        // URI, which it could not open otherwise.
                                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    }
                                activity.startActivity(
                                    Intent.createChooser(
                                        shareIntent,
                                        "Share project CSV"
                                    )
                                )
                            } catch (e: Exception) {
                                // Any exception from the export, the cast or the activity start
                                // ends here, showing its message to the user.
                                Toast.makeText(
                                    activity,
                                    "CSV failed: ${e.message}",
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            } finally {
                                // Runs on success and failure alike, so the screen does not stay
                                // locked behind the overlay.
                                activity.binding.loadingOverlay.visibility = View.GONE
                                activity.binding.generateBtn.isEnabled = true
                            }
                        }
                    }
                } else if (project != null) {
                    activity.binding.loadingOverlay.visibility = View.VISIBLE
                    activity.binding.generateBtn.isEnabled = false
                    activity.lifecycleScope.launch {
                        try {
                            // Same flow as the CSV branch but for the ZIP package; only the export
                            // routine, MIME type, subject and chooser title differ.
                            val uri = withContext(
                                Dispatchers.IO,
                                ExportProjectCoroutine(
                                    activity,
                                    project,
                                    null,
                                    0
                                )
                            )
                            val uri2 = uri as Uri
                            val shareIntent =
                                Intent("android.intent.action.SEND").apply {
                                    type = "application/zip"
                                    putExtra("android.intent.extra.STREAM", uri2)
                                    putExtra(
                                        "android.intent.extra.SUBJECT",
                                        "${project.name} complete project package"
                                    )
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                }
                            activity.startActivity(
                                Intent.createChooser(
                                    shareIntent,
                                    "Share complete project package"
                                )
                            )
                        } catch (e: Exception) {
                            Toast.makeText(
                                activity,
                                "Package failed: ${e.message}",
                                Toast.LENGTH_LONG
                            )
                                .show()
                        } finally {
                            activity.binding.loadingOverlay.visibility = View.GONE
                            activity.binding.generateBtn.isEnabled = true
                        }
                    }
                }
            }
        }
    }
}

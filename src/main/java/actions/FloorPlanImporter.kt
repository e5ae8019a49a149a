/*
 * Imports a picked document as floor plans in the activity's project. It takes the document's
 * display name, or a resource fallback if there is none, and copies the Uri into files on the IO
 * dispatcher. It then creates one plan record per file, or shows a toast and stops if no files
 * were copied.
 */
package actions

import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import app.data.FloorPlanCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.NPFog
import app.tasks.PlanFileCopier

/**
 * Copies the picked Uri into plan files and registers each copied file with the repository.
 */
class FloorPlanImporter(private val activity: FloorPlanActivity, private val uri: Uri) {
    suspend operator fun invoke() {
        val name = activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
            ?: activity.getString(NPFog.d(2140735282))
        val files =
            withContext(Dispatchers.IO) { PlanFileCopier(activity, uri, name).invoke() }
        if (files.isEmpty()) {
            Toast.makeText(activity, activity.getString(NPFog.d(2140735236)), Toast.LENGTH_LONG).show()
            return
        }
        files.forEachIndexed { pageNumber, copiedFile ->
            withContext(Dispatchers.IO) {
                // Records are created in order with zero-based page numbers. A single file keeps
                // the full name; several files get a title formatted from the name without its
                // extension and page + 1.
                FloorPlanCreator(
                    activity.repo,
                    activity.projectId,
                    if (files.size == 1) name else activity.getString(NPFog.d(2140735238), name.substringBeforeLast('.'), pageNumber + 1),
                    copiedFile.absolutePath,
                    pageNumber,
                ).invoke()
            }
        }
    }
}

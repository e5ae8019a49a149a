/*
 * Builds a zip of CSV files for one project in the app cache and returns a FileProvider content
 * uri for it. invoke reads the project's media, checklist, timeline and floor-plan pins through
 * the activity's repository. ProjectCsvExporter turns each into a zip entry, and the zip is closed
 * before the uri is made.
 */
package app.peldetec.listeners

import android.net.Uri
import androidx.core.content.FileProvider
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.PdfExportActivity
import export.ProjectCsvExporter
import java.io.File
import java.util.zip.ZipOutputStream
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The complete package of a project for the export screen's handoff, run as a withContext block:
 * a zip of the project's tables (project, media, checklist, timeline, floor plan pins) as CSV
 * files; returns its content uri.
 */
class ExportProjectCoroutine(
    val activity: PdfExportActivity,
    val project: ProjectEntity,
    continuation: Continuation<*>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Uri {

    override suspend fun invoke(scope: CoroutineScope): Uri {
        val repo = activity.repository
        val id = project.id
        // mkdirs creates the folder on first use and leaves an existing one as it is.
        val dir = File(activity.cacheDir, "project_reports").apply { mkdirs() }
        // Characters other than letters, digits, dot, underscore and hyphen become underscores,
        // and the name is cut to 48 characters. For example, "Site #2" gives Site__2_package.zip.
        // Exporting a project with the same name again overwrites the file.
        val file = File(dir, "${project.name.replace(Regex("[^A-Za-z0-9._-]"), "_").take(48)}_package.zip")
        // use closes the zip even if a write throws, so the file is complete before its uri is
        // returned.
        ZipOutputStream(file.outputStream()).use { zip ->
            ProjectCsvExporter.writeZipEntry(zip, "project.csv", ProjectCsvExporter.projectCsv(project))
            ProjectCsvExporter.writeZipEntry(zip, "media.csv", ProjectCsvExporter.mediaCsv(ArrayList(repo.getProjectMediaSnapshot(id))))
            ProjectCsvExporter.writeZipEntry(zip, "checklist.csv", ProjectCsvExporter.checklistCsv(repo.workflowDao.getChecklistForProject(id)))
            ProjectCsvExporter.writeZipEntry(zip, "timeline.csv", ProjectCsvExporter.timelineCsv(repo.workflowDao.getTimeline(id)))
            ProjectCsvExporter.writeZipEntry(zip, "floor_plan_pins.csv", ProjectCsvExporter.floorPlanPinsCsv(repo.floorPlanDao.getPinsForProject(id)))
        }
        return FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
    }
}

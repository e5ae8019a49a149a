/*
 * Builds a CSV data export of one project and returns a content uri for it; invoke hands the work
 * to exportProjectReport, which snapshots the project's media, checklist, timeline and floor pins
 * from the activity's repository and writes them into the app cache. createProject stands apart
 * and only inserts a new project row.
 */
package app.data

import android.net.Uri
import androidx.core.content.FileProvider
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType
import compass.flashlight.speedometer.tools.peldetec.projects.ui.PdfExportActivity
import export.ProjectCsvExporter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The CSV export of [PdfExportActivity], run as the block of withContext: returns the file's content uri. */
class ProjectExportCoroutine(
    val activity: PdfExportActivity,
    val project: ProjectEntity,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Uri {
    /**
     * The scope argument is not used; the export runs in whatever context calls invoke.
     */
    override suspend fun invoke(scope: CoroutineScope): Uri = exportProjectReport(activity, project)

    suspend fun createProject(name: String, type: String, category: String, client: String, stamp: String, template: String) {
        // ProjectType.valueOf throws IllegalArgumentException unless type exactly names a
        // constant; the row starts with id 0, zero counts and coordinates, and clock-read
        // timestamps.
        val p = ProjectEntity(0, name, ProjectType.valueOf(type), "ACTIVE", category, client, stamp, template, null, 0, 0, 0f, 0f, 0L, 0, System.currentTimeMillis(), System.currentTimeMillis(), null)
        activity.repository.projectDao.insertProject(p)
    }

    suspend fun exportProjectReport(activity: PdfExportActivity, project: ProjectEntity): Uri {
        val exporter = ProjectCsvExporter(activity.applicationContext, 0)
        val repository = activity.repository
        val projectId = activity.projectId
        val media = repository.getProjectMediaSnapshot(projectId)
        // Each flow is read only for its first emission on the IO dispatcher, giving a one-time
        // snapshot rather than a live stream.
        val checklist = withContext(Dispatchers.IO) { repository.checklistItems(projectId).first() }
        val timeline = withContext(Dispatchers.IO) { repository.timeline(projectId).first() }
        val floorPins = withContext(Dispatchers.IO) { repository.floorPins(projectId).first() }
        val directory = File(exporter.context.cacheDir, "project_reports").apply { mkdirs() }
        // Any character outside letters, digits, dot, underscore and hyphen becomes an underscore
        // before the cut to 48 characters, e.g. "Main St #4" becomes "Main_St__4".
        val safeName = project.name.replace(Regex("[^A-Za-z0-9._-]"), "_").take(48)
        // The timestamp has minute resolution, so two exports of one project in the same minute
        // share a file name and the later write overwrites.
        val file = File(directory, "${safeName}_data_${SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(Date())}.csv")
        val csv = buildString {
            // Every row fills these same 15 columns, passing empty strings where a record kind has
            // no value; the value column holds photo count, quality score, media id or a plan/pin
            // label by kind.
            append(ProjectCsvExporter.csvRow("record_type", "project_id", "record_id", "date_time", "name", "status", "category", "caption", "room", "floor", "tags", "latitude", "longitude", "value", "note"))
            append(ProjectCsvExporter.csvRow("PROJECT", project.id, project.id, ProjectCsvExporter.formatDate(project.updatedAt), project.name, project.status, project.category, "", "", "", "", "", "", project.photoCount, project.clientRef))
            media.filter { it.type == "PHOTO" }.forEach { item ->
                append(ProjectCsvExporter.csvRow("PHOTO", project.id, item.id, ProjectCsvExporter.formatDate(item.capturedAt), "Photo #${item.sequenceNumber}", if (item.isCover) "COVER" else item.variantKind, project.category, item.caption, item.room, item.floorLabel, item.tagsCsv, item.latitude, item.longitude, item.qualityScore, item.address))
            }
            checklist.forEach { item ->
                append(ProjectCsvExporter.csvRow("CHECKLIST", project.id, item.id, ProjectCsvExporter.formatDate(item.updatedAt), item.title, item.status, item.section, "", "", "", "", "", "", item.attachedMediaId, item.note))
            }
            timeline.forEach { item ->
                append(ProjectCsvExporter.csvRow("TIMELINE", project.id, item.id, ProjectCsvExporter.formatDate(item.occurredAt), item.title, item.type, project.category, "", "", "", "", "", "", item.mediaId, item.detail))
            }
            floorPins.forEach { item ->
                append(ProjectCsvExporter.csvRow("FLOOR_PIN", project.id, item.id, ProjectCsvExporter.formatDate(item.updatedAt), item.title, item.status, "Floor plan", "", "", "", "", "", "", "Plan ${item.floorPlanId} / Pin ${item.number}", item.note))
            }
        }
        file.writeText(csv)
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // cache folder, or getUriForFile throws.
        return FileProvider.getUriForFile(exporter.context, "${exporter.context.packageName}.fileprovider", file)
    }

}

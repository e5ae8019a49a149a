package actions

import android.graphics.Bitmap
import app.actions.UriTask
import app.stamp.template.ProjectTemplate
import compass.flashlight.speedometer.tools.peldetec.annotation.BeforeAfterActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType
import compass.flashlight.speedometer.tools.peldetec.projects.ui.NewProjectActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspend blocks launched by the project screens, picked by kind: 8 creates the project the
 * new-project form describes (first = its name, second = the client/site text or null) and closes
 * the form; 10 stores a template (second, or none) as the detail screen's project's (first), 12
 * renames that project (second) to first; 13 filters the projects hub by the query first; 25 loads the before/after screen's two photos (first and second, their uris) off the
 * main thread and shows them.
 */
class ExportAction(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    continuation: Continuation<*>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Each kind runs on the scope's dispatcher. Only kind 25 leaves it to load the bitmaps, and
     * withContext brings it back before the view is touched.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            8 -> {
                val activity = target as NewProjectActivity
                // The custom template is stored only while the form's custom stamp switch is on.
                activity.projectStore.createProject(
                    ProjectEntity(
                        name = first as String,
                        type = ProjectType.valueOf(activity.activeProjectType),
                        category = activity.selectedCategory,
                        clientRef = second as String?,
                        stampPresetId = activity.selectedPresetId,
                        customTemplateId = if (activity.useCustomStampFields) activity.selectedTemplate.name else null,
                    )
                )
                // The form closes only after createProject returns, so a throw there leaves it
                // open.
                activity.finish()
            }
            10 -> {
                // Kind 10 takes the project first and the template second. Kind 12 is the other
                // way round: the new name comes first and the project second. A null template
                // clears the stored one, and the update also stores the current time.
                val project = first as ProjectEntity
                (target as ProjectDetailActivity).repo.projectDao
                    .updateProjectTemplate(project.id, (second as ProjectTemplate?)?.name, System.currentTimeMillis())
            }
            12 -> {
                // copy keeps every other field, so only the name changes.
                val project = second as ProjectEntity
                (target as ProjectDetailActivity).repo.updateProject(project.copy(name = first as String))
            }
            13 -> (target as ProjectsHubActivity).searchQuery.value = first as String
            25 -> {
                val activity = target as BeforeAfterActivity
                // Either bitmap may come back null, and setImages is handed that null as it is.
                val (before, after) = withContext(Dispatchers.IO) {
                    UriTask(UriTask.KIND_LOAD_BITMAPS, activity, first, second).invokeSuspend()
                } as Pair<Bitmap?, Bitmap?>
                activity.compareView.setImages(before, after)
            }
        }
    }
}

/*
 * Performs one project edit picked by variant against the repository's DAOs and returns a result
 * that depends on the variant. 0 sets a media label, 1 stores a trimmed status and reports whether
 * a row changed, 2 renames the project with the current time, and any other value replaces the
 * project's checklist from a ChecklistTemplate. payload is cast to the type each variant needs.
 */
package app.data

import checklist.ChecklistTemplate
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import kotlinx.coroutines.CoroutineScope
import np.NPFog

class ProjectActionJob(
    val repository: ProjectRepository,
    val projectId: Long,
    val payload: Any?,
    val variant: Int
) : suspend (CoroutineScope) -> Any? {

    /**
     * Takes payload before projectId and always builds a status update (variant 1).
     */
    constructor(repository: ProjectRepository, payload: String, projectId: Long) :
        this(repository, projectId, payload, 1)

    override suspend fun invoke(scope: CoroutineScope): Any? = when (variant) {
        0 -> repository.mediaDao.updateMediaLabel(projectId, payload as String)
        1 -> repository.projectDao.updateProjectStatus(projectId, (payload as String).trim()) > 0
        2 -> {
            repository.projectDao.updateProjectName(projectId, payload as String, System.currentTimeMillis())
            // Makes this branch yield Unit whatever the DAO returns.
            Unit
        }
        else -> {
            val task = payload as ChecklistTemplate
            val workflowDao = repository.workflowDao
            // The project's checklist is cleared before the template's items are written, then a
            // timeline event follows.
            workflowDao.deleteChecklistForProject(projectId)
            workflowDao.insertChecklistItems(
                task.items.mapIndexed { index, (label, isDone) ->
                    ChecklistItemEntity(projectId = projectId, templateId = task.section, section = task.section, title = label,
                        status = if (isDone) "PASS" else "PENDING", sortOrder = index)
                }
            )
            // Records the applied checklist in the project's timeline
            workflowDao.insertTimelineEvent(
                ProjectTimelineEntity(
                    projectId = projectId,
                    type = "CHECKLIST",
                    title = repository.appContext.getString(
                        NPFog.d(2140735135),
                        repository.appContext.getString(task.messageRes)
                    )
                )
            )
        }
    }
}

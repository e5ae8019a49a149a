/*
 * Runs a ProjectActionJob for the activity's current project on the IO dispatcher and suspends
 * until it completes; the action is the ActionVariants entry at position, so an out-of-range
 * position throws IndexOutOfBoundsException.
 */
package app.checklist

import app.data.ProjectActionJob
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectChecklistActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChecklistItemDeleter(
    private val activity: ProjectChecklistActivity,
    private val position: Int
) {

    suspend fun delete() {
        val repo = activity.repo
        val pid = activity.projectId
        val action = ActionVariants.entries[position]
        val dispatcher = Dispatchers.IO
        withContext(dispatcher, ProjectActionJob(repo, pid, action, null, 3))
    }
}

package compass.flashlight.speedometer.ads

import androidx.lifecycle.lifecycleScope
import compass.flashlight.speedometer.tools.peldetec.annotation.BeforeAfterActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.NPFog
import java.util.UUID

/**
 * Deferred actions of the project detail screen, picked by kind: 3 pairs the marked photo
 * ([first], before) with [second] (after), records the comparison on the timeline and opens it.
 */
class AdDismissCallback(
    private val activity: ProjectDetailActivity,
    private val first: ProjectMediaEntity,
    private val second: ProjectMediaEntity,
    private val kind: Int,
) : () -> Unit {
    /**
     * kind is never read; every instance runs the comparison.
     */
    override fun invoke() {
        // Runs in the activity's lifecycle scope, so the work stops if the screen is destroyed.
        activity.lifecycleScope.launch {
            val repo = activity.repo
            // The database writes run on IO; the steps after this block run back on the launching
            // thread.
            withContext(Dispatchers.IO) {
                // One random id links the pair; the timeline entry goes under the before photo's
                // project (both are photos of the shown project).
                val group = UUID.randomUUID().toString()
                repo.mediaDao.assignComparison(first.id, group, "BEFORE")
                repo.mediaDao.assignComparison(second.id, group, "AFTER")
                repo.workflowDao.insertTimelineEvent(
                    ProjectTimelineEntity(
                        projectId = first.projectId,
                        type = "COMPARISON",
                        title = repo.appContext.getString(NPFog.d(2140735118)),
                        detail = repo.appContext.getString(NPFog.d(2140735113), first.sequenceNumber, second.sequenceNumber),
                    ),
                )
            }
            // Clearing the mark makes the next pick start a new pair.
            activity.markedMedia = null
            BeforeAfterActivity.open(activity, first.uri, second.uri)
        }
    }
}

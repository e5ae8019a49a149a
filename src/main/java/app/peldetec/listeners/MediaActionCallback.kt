package app.peldetec.listeners

import androidx.lifecycle.lifecycleScope
import app.data.ProjectRemovalJob
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Confirmed actions on one photo or video of the project detail screen, picked by kind: 4 removes
 * it (its row goes, then the project's counts are recounted).
 */
internal class MediaActionCallback(
    private val activity: ProjectDetailActivity,
    private val media: ProjectMediaEntity,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            4 -> activity.lifecycleScope.launch {
                withContext(Dispatchers.IO, ProjectRemovalJob(activity.repo, media.id, media.projectId, 0))
            }
        }
    }
}

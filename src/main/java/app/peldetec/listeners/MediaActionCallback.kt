package app.peldetec.listeners

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.data.ProjectRemovalJob
import compass.flashlight.speedometer.tools.peldetec.annotation.PhotoAnnotationActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Actions on one photo or video of the project detail screen, picked by kind: 1 opens the photo
 * for annotation (the annotated copy comes back to the detail screen), 4 removes it (its row goes,
 * then the project's counts are recounted). Kinds 0 (organize) and 3 (stamp) belong to later
 * issues.
 */
internal class MediaActionCallback(
    private val activity: ProjectDetailActivity,
    private val media: ProjectMediaEntity,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> {
                activity.pendingMedia = media
                activity.activityLauncher.launch(
                    Intent(activity, PhotoAnnotationActivity::class.java).putExtra("annotation_source_uri", media.uri),
                )
            }
            4 -> activity.lifecycleScope.launch {
                withContext(Dispatchers.IO, ProjectRemovalJob(activity.repo, media.id, media.projectId, 0))
            }
        }
    }
}

package app.peldetec.listeners

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.data.ProjectRemovalJob
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.annotation.BeforeAfterActivity
import compass.flashlight.speedometer.tools.peldetec.annotation.PhotoAnnotationActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.PhotoGroupInput
import compass.flashlight.speedometer.tools.peldetec.projects.ui.PhotoOrganizationHelper
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Actions on one photo or video of the project detail screen, picked by kind: 0 organizes the
 * photo (its analysis, then the project's best cover), 1 opens the photo for annotation (the
 * annotated copy comes back to the detail screen), 2 opens the before/after comparison of a paired
 * photo or else marks it as the before photo of a new pair, 4 removes it (its row goes, then the
 * project's counts are recounted). Kind 3 (stamp) is of another version.
 */
internal class MediaActionCallback(
    private val activity: ProjectDetailActivity,
    private val media: ProjectMediaEntity,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            // The launch is tied to the activity's lifecycle, so it is cancelled when the screen
            // is destroyed.
            0 -> activity.lifecycleScope.launch {
                PhotoOrganizationHelper.organizeProjectPhotos(
                    context = activity,
                    toolName = R.string.tool_geo_photo_tag,
                    photos = listOf(PhotoGroupInput(media.id, media.uri, media.latitude, media.longitude, media.altitudeMeters)),
                    projectName = activity.project?.name.orEmpty(),
                    onProgress = { _, _ -> },
                    onFinish = null
                )
            }
            // pendingMedia is set before the launch, so it is in place when the annotated copy
            // returns.
            1 -> {
                activity.pendingMedia = media
                activity.activityLauncher.launch(
                    Intent(activity, PhotoAnnotationActivity::class.java).putExtra("annotation_source_uri", media.uri),
                )
            }
            2 -> activity.lifecycleScope.launch {
                val group = media.comparisonGroupId
                // A photo with no comparison group counts as unpaired and goes on to be marked.
                val pair = if (group == null) emptyList() else activity.repo.mediaDao.getComparisonMedia(media.projectId, group)
                // Roles match only the exact strings "BEFORE" and "AFTER", and only the first of
                // each is used.
                val before = pair.firstOrNull { it.comparisonRole == "BEFORE" }
                val after = pair.firstOrNull { it.comparisonRole == "AFTER" }
                if (before != null && after != null) {
                    BeforeAfterActivity.open(activity, before.uri, after.uri)
                } else {
                    activity.markedMedia = media
                    Toast.makeText(activity, R.string.comparison_marked_before, Toast.LENGTH_LONG).show()
                }
            }
            // The removal runs on the IO dispatcher, away from the main thread. Kinds other than
            // 0, 1, 2 and 4 do nothing.
            4 -> activity.lifecycleScope.launch {
                withContext(Dispatchers.IO, ProjectRemovalJob(activity.repo, media.id, media.projectId, 0))
            }
        }
    }
}

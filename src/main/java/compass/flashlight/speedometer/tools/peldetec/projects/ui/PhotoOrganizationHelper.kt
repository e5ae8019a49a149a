package compass.flashlight.speedometer.tools.peldetec.projects.ui

import android.content.Context
import android.widget.Toast
import app.data.ProjectRepository
import compass.flashlight.speedometer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** One photo to organize: its media id, file path or URI and where it was taken. */
data class PhotoGroupInput(
    val id: Long,
    val filePath: String?,
    val latitude: Double?,
    val longitude: Double?,
    val altitude: Double?,
)

/**
 * On-device photo organization of a project: each listed photo gets its capture group, quality
 * score, hash, similar photo and caption (ProjectRepository.matchAndStoreMedia), then the
 * project's best-scored photo that is not marked similar becomes its cover.
 */
object PhotoOrganizationHelper {

    /** Runs on the caller's coroutine; [onProgress] gets the photos done and their count. */
    suspend fun organizeProjectPhotos(
        context: Context,
        toolName: Int,
        photos: List<PhotoGroupInput>,
        projectName: String,
        onProgress: (Int, Int) -> Unit,
        onFinish: (() -> Unit)?,
    ) {
        val repo = ProjectRepository.getInstance(context)
        var projectId: Long? = null
        photos.forEachIndexed { index, photo ->
            withContext(Dispatchers.IO) {
                repo.mediaDao.getMediaById(photo.id)?.let { media ->
                    projectId = media.projectId
                    repo.matchAndStoreMedia(media.id, media)
                }
            }
            onProgress(index + 1, photos.size)
        }
        projectId?.let { id ->
            withContext(Dispatchers.IO) {
                val best = repo.mediaDao.getMediaByProject(id)
                    .filter { it.type == "PHOTO" && it.duplicateOfMediaId == null }
                    .maxByOrNull { it.qualityScore ?: 0 }
                if (best != null) {
                    repo.mediaDao.clearCover(id)
                    repo.mediaDao.setCover(best.id)
                }
            }
        }
        Toast.makeText(context, context.getString(R.string.proj_organize_done, context.getString(toolName), photos.size, projectName), Toast.LENGTH_SHORT).show()
        onFinish?.invoke()
    }
}

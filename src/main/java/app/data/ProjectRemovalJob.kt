package app.data

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDao
import kotlinx.coroutines.CoroutineScope

/**
 * Runs one of two DAO sequences chosen by variant: 0 loads the media row and marks the project
 * opened, any other value refreshes counters and recounts media.
 */
class ProjectRemovalJob(
    val repository: ProjectRepository,
    val mediaId: Long,
    val projectId: Long,
    val variant: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> {
                repository.mediaDao.getMediaById(mediaId)
                ProjectDao.markProjectOpened(repository.projectDao, projectId)
            }
            else -> {
                repository.mediaDao.updateProjectCounters(mediaId)
                repository.mediaDao.countMediaByProject(projectId)
            }
        }
    }
}

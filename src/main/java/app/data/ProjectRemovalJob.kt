package app.data

import kotlinx.coroutines.CoroutineScope

/**
 * Runs one of two DAO sequences chosen by variant: 0 removes the media row and marks the project
 * opened (which recounts its photos and videos), any other value refreshes counters and recounts
 * media.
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
                repository.mediaDao.deleteMediaById(mediaId)
                repository.projectDao.updateLastOpened(projectId, System.currentTimeMillis())
            }
            else -> {
                repository.mediaDao.updateProjectCounters(mediaId)
                repository.mediaDao.countMediaByProject(projectId)
            }
        }
    }
}

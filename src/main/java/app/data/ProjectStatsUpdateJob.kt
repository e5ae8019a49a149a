package app.data

import kotlinx.coroutines.CoroutineScope

class ProjectStatsUpdateJob(
    val repository: ProjectRepository,
    val projectId: Long,
    val minValue: Float,
    val maxValue: Float,
    val sourceId: Long,
    val count: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // minValue and maxValue are written as latitude and longitude, sourceId as the thumbnail
        // media, with the current time as update time.
        repository.projectDao.updateProjectLocation(
            projectId = projectId,
            latitude = minValue,
            longitude = maxValue,
            thumbnailMediaId = sourceId,
            mediaCount = count,
            updatedAt = System.currentTimeMillis()
        )
    }
}

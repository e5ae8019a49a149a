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
        // minValue and maxValue are written as distance and elevation gain, sourceId as the
        // duration and count as the number of route points, with the current time as update time.
        repository.projectDao.updateRouteStats(
            projectId,
            minValue,
            maxValue,
            sourceId,
            count,
            System.currentTimeMillis()
        )
    }
}

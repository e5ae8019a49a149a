/*
 * Appends a location fix to a project's route and returns the stored point with its generated id.
 * The point's place in the route comes from a sequence index computed just before the insert.
 */
package app.data

import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity

class RoutePointSaver(
    private val repository: ProjectRepository,
    private val projectId: Long,
    private val lat: Double,
    private val lng: Double,
    private val elevation: Double?,
    private val pointAccuracy: Float?,
    private val speed: Float?,
    private val timestamp: Long
) {
    suspend operator fun invoke(): RoutePointEntity {
        val dao = repository.routePointDao
        // The index is the count of existing points, so it starts at zero. With 3 points stored,
        // the new one gets index 3, and an empty route starts at 0.
        val sequenceIndex = dao.countRoutePoints(projectId)
        val point = RoutePointEntity(
            0L,
            projectId = projectId,
            sequenceIndex = sequenceIndex,
            latitude = lat,
            longitude = lng,
            altitudeMeters = elevation,
            accuracyMeters = pointAccuracy,
            speedMps = speed,
            recordedAt = timestamp
        )
        val pointId = dao.insertRoutePoint(point)
        // point still carries id 0, so the copy returns the row as it was stored.
        return point.copy(id = pointId)
    }
}

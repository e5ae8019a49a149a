/*
 * Stores one recorded location fix of a project's route, ordered by sequenceIndex, with optional
 * altitude, accuracy and speed.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.data

data class RoutePointEntity(
    val id: Long = 0,
    val projectId: Long,
    val sequenceIndex: Int,
    val latitude: Double,
    val longitude: Double,
    val altitudeMeters: Double?,
    val accuracyMeters: Float?,
    val speedMps: Float?,
    val recordedAt: Long,
)

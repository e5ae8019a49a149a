package compass.flashlight.speedometer.tools.peldetec.projects.data

/** A project photo as photo organization reads it: its media id, file path or URI and where it was taken. */
data class MediaIdWithData(
    val id: Long,
    val filePath: String?,
    val latitude: Double?,
    val longitude: Double?,
    val altitude: Double?,
)

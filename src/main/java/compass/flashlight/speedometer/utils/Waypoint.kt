package compass.flashlight.speedometer.utils

/** A named place the compass can point at. */
data class Waypoint(
    val name: String,
    val lat: Double,
    val lng: Double,
)

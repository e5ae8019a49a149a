package compass.flashlight.speedometer.model

/**
 * Position of the reported place, in degrees.
 */
data class Coord(
    val lat: Double,
    val lon: Double
)

package compass.flashlight.speedometer.model

/**
 * Cloud cover in percent.
 */
data class Clouds(
    val all: Int
)

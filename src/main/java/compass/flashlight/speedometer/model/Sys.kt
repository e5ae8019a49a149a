package compass.flashlight.speedometer.model

/**
 * Sunrise and sunset as Unix times in seconds; country is absent for some places.
 */
data class Sys(
    val sunrise: Long,
    val sunset: Long,
    val country: String? = null
)

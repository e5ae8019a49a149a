/*
 * Wind reading; speed is required, while direction and gust default to null.
 */
package compass.flashlight.speedometer.model

data class Wind(
    val speed: Double,
    val deg: Int? = null,
    val gust: Double? = null
)

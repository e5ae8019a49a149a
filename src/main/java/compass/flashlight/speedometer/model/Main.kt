package compass.flashlight.speedometer.model

/**
 * Main readings of a weather report: temperatures in the requested units, pressure in hPa and
 * relative humidity in percent.
 */
data class Main(
    val temp: Double,
    val feels_like: Double,
    val temp_min: Double,
    val temp_max: Double,
    val pressure: Int,
    val humidity: Int
)

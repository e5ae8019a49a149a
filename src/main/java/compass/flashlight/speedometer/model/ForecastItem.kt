package compass.flashlight.speedometer.model

/**
 * One 3-hour slot of the forecast: dt is a Unix time in seconds and pop the chance of
 * precipitation as a 0–1 fraction.
 */
data class ForecastItem(
    val dt: Long,
    val main: Main,
    val weather: List<Weather>,
    val pop: Double = 0.0
)

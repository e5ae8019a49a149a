package compass.flashlight.speedometer.model

/**
 * Forecast slots in time order.
 */
data class ForecastResponse(
    val list: List<ForecastItem>
)

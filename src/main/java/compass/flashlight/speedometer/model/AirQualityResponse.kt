package compass.flashlight.speedometer.model

/**
 * Air quality readings; the first entry is the current one. aqi is the index 1 (good) to 5 (very
 * poor), components are concentrations in µg/m³.
 */
data class AirQualityResponse(
    val list: List<Item>
) {
    /**
     * An empty list has no current reading to take.
     */
    data class Item(
        val main: Main,
        val components: Components
    )

    data class Main(
        val aqi: Int
    )

    data class Components(
        val pm2_5: Double
    )
}

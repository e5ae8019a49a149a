package compass.flashlight.speedometer.listeners

/** Open-Meteo answer to a current=uv_index request. */
data class OpenMeteoResponse(
    val current: Current?
) {
    /**
     * Both fields may be null, so each must be checked.
     */
    data class Current(
        val time: String?,
        val uv_index: Double?
    )
}

package compass.flashlight.speedometer.listeners

/** Open-Meteo hourly series; time holds "yyyy-MM-ddTHH:00" entries parallel to each series. */
data class OpenMeteoHourlyResponse(
    val hourly: Hourly?
) {
    /**
     * Any list or entry may be null; entry i of each series belongs to time[i].
     */
    data class Hourly(
        val time: List<String>?,
        val relative_humidity_2m: List<Double?>?,
        val uv_index: List<Double?>?
    )
}

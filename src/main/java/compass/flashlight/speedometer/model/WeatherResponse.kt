/*
 * Groups one weather lookup result; name may be null, and weather can hold several conditions.
 */
package compass.flashlight.speedometer.model

data class WeatherResponse(
    val coord: Coord,
    val weather: List<Weather>,
    val main: Main,
    val visibility: Int,
    val wind: Wind,
    val clouds: Clouds,
    val sys: Sys,
    val name: String?,
    val dt: Long,
    val timezone: Int
)

/*
 * One weather condition: numeric id, main group, description and icon.
 */
package compass.flashlight.speedometer.model

data class Weather(
    val id: Int,
    val main: String,
    val description: String,
    val icon: String
)

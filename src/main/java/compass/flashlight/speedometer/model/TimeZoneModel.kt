/*
 * Holds one time zone entry: its type, zone, region, optional label and sort position.
 */
package compass.flashlight.speedometer.model

data class TimeZoneModel(
    val type: String,
    val timeZone: String,
    val region: String,
    val label: String = "",
    val sortOrder: Int = 0
) {
    companion object {
        const val DYNAMIC_TIMEZONES = "dynamic"
    }
}

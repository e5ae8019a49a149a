/*
 * Holds one time zone's id, city, region, offset text, abbreviation and offset in minutes.
 */
package app.forecast

data class TzEntry(
    val id: String,
    val city: String,
    val region: String,
    val offset: String,
    val abbrev: String,
    val offsetMinutes: Int
)

/*
 * Coordinates and text fields of one manual location handed to the activity.
 */
package app.callbacks.live

data class ManualPick(
    val lat: Double,
    val lng: Double,
    val name: String,
    val address: String,
    val city: String,
)

/*
 * Holds one saved area from a database row: its polygon points, name, tag color, timestamp,
 * snapshot path and read order.
 */
package app.forecast

import com.google.android.gms.maps.model.LatLng

data class SavedArea(
    val id: Long,
    val name: String,
    val tag: String?,
    val color: Int,
    val created: Long,
    val snapshot: String?,
    val points: ArrayList<LatLng>,
    val index: Int
)

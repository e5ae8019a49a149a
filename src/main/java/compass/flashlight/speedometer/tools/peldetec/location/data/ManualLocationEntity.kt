/*
 * Row of manual_locations: a named point with coordinates, address parts, a radius in meters and
 * creation time; callers supply the id.
 */
package compass.flashlight.speedometer.tools.peldetec.location.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "manual_locations")
data class ManualLocationEntity(
    @PrimaryKey val id: Long,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val address: String,
    val city: String,
    val state: String,
    val country: String,
    val radiusMeters: Int,
    val createdAt: Long,
)

package compass.flashlight.speedometer.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A place the user saved on the My Location screen (table and columns as AppDatabase_Impl creates them). */
@Entity(tableName = "saved_locations")
data class SavedLocation(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val tag: String,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val address: String,
    val timestamp: Long
)

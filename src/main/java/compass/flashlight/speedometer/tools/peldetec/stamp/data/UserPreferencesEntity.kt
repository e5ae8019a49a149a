/*
 * Room row of user_preferences, keyed by Int id, holding the active template id and a
 * migration-completed flag.
 */
package compass.flashlight.speedometer.tools.peldetec.stamp.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_preferences")
data class UserPreferencesEntity(
    @PrimaryKey val id: Int,
    val activeTemplateId: String,
    val migrationCompleted: Boolean,
)

/*
 * Gives Room access to saved_locations: it inserts rows, lists them newest first (all of them or
 * one tag), deletes them and counts them. The calls are synchronous, so they run off the main
 * thread.
 */
package compass.flashlight.speedometer.utils

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import compass.flashlight.speedometer.data.SavedLocation

/** Access to saved_locations; SavedLocationDao_Impl holds the SQL. */
@Dao
interface SavedLocationDao {
    /**
     * Returns the new row id.
     */
    @Insert
    fun insert(location: SavedLocation): Long

    @Query("SELECT * FROM saved_locations ORDER BY timestamp DESC")
    fun getAll(): List<SavedLocation>

    /**
     * The tag is compared exactly, so an empty tag returns the untagged rows.
     */
    @Query("SELECT * FROM saved_locations WHERE tag = ? ORDER BY timestamp DESC")
    fun getByTag(tag: String): List<SavedLocation>

    /**
     * Room matches the row to delete by its primary key.
     */
    @Delete
    fun delete(location: SavedLocation)

    @Query("DELETE FROM saved_locations WHERE id = ?")
    fun deleteById(id: Long)

    @Query("SELECT COUNT(*) FROM saved_locations")
    fun getCount(): Int
}

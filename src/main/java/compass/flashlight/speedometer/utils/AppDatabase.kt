/*
 * A Room database whose only entity is SavedLocation, at schema version 1. It is reached through a
 * single shared instance that is built on first request, and it exposes SavedLocationDao for the
 * saved_locations table.
 */
package compass.flashlight.speedometer.utils

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import compass.flashlight.speedometer.data.SavedLocation

@Database(entities = [SavedLocation::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun savedLocationDao(): SavedLocationDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The volatile read returns the built instance without locking. The application
            // context keeps the database from holding on to whichever Activity or Service called
            // first.
            return INSTANCE ?: synchronized(this) {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "compass_database"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}

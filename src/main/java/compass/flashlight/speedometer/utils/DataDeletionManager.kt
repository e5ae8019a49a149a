package compass.flashlight.speedometer.utils

import android.content.Context
import androidx.core.content.edit
import coil.imageLoader
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase
import compass.flashlight.speedometer.tools.peldetec.stamp.data.StampTemplateDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object DataDeletionManager {

    /**
     * Wipes every on-device data store (a 'clean slate'). Each step runs on its own and its
     * failure is ignored; the returned [Result] is that of the last step.
     */
    suspend fun deleteEverything(context: Context): Result<Unit> = withContext(Dispatchers.IO) {
        // Every store below is opened with the application context rather than the caller's.
        val app = context.applicationContext

        // database stores
        runCatching { TripDBHelper(app).clearAll() }
        runCatching { AppDatabase.getInstance(app).clearAllTables() }
        runCatching { WaypointStore.save(app, emptyList()) }
        runCatching { ProjectDatabase.getInstance(app).clearAllTables() }

        // Geo Photo files / logos
        runCatching { File(app.filesDir, "floor_plans").deleteRecursively() }
        runCatching { StampTemplateDatabase.getInstance(app).brandLogoDao().deleteAllBrandLogos() }

        // Image cache, cleared off the main thread.
        runCatching {
            // This call is already on Dispatchers.IO, so the switch changes nothing. Only the
            // in-memory image cache is cleared here.
            withContext(Dispatchers.IO) {
                app.imageLoader.run {
                    memoryCache?.clear()
                }
            }
        }

        // Reset user preferences
        runCatching { PrefUtils(app).edit { remove("key_address") } }
        runCatching {
            app.getSharedPreferences("compass_prefs", Context.MODE_PRIVATE)
                .edit { remove("last_lat"); remove("last_lng") }
        }
        runCatching {
            app.getSharedPreferences("environment", Context.MODE_PRIVATE)
                .edit { remove("pressure"); remove("magnetic") }
        }
        runCatching {
            app.getSharedPreferences("map_compass_saved_locations", Context.MODE_PRIVATE)
                .edit { remove("last_saved_location") }
        }
    }
}

/*
 * Loads a saved manual location by id and, depending on mode, either returns the database row or
 * applies it to the activity. Any mode other than 0 calls a mode-0 loader on the IO dispatcher.
 * Back on the caller's context, it clears the stored active-location keys if the row is missing,
 * or hands a ManualPick to the activity.
 */
package app.callbacks.live

import android.content.Context
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationDatabase
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ManualLocationLoader(
    private val activity: GeoPhotoActivity,
    private val locationId: Long,
    private val mode: Int,
) {
    /**
     * Mod 0 kaydedilmiş manuel konumu veri tabanından okur; diğer mod okunan konumu etkin konum olarak uygular.
     */
    suspend fun execute(): Any? {
        // Mode 0 returns the entity or null and switches no thread itself, so the caller supplies
        // the background context.
        if (mode == 0) {
            return ManualLocationDatabase
                .getInstance(activity)
                .manualLocationDao()
                .getById(locationId)
        }
        // execute returns Any?, so the mode-0 result is cast back to a nullable entity.
        val loc =
            withContext(Dispatchers.IO) {
                ManualLocationLoader(activity, locationId, 0).execute()
            } as ManualLocationEntity?
        if (loc == null) {
            // Konum silinmiş; etkin konum kaydı temizlenir.
            activity.applicationContext
                .getSharedPreferences("manual_location_active", Context.MODE_PRIVATE)
                .edit()
                .remove("active_id")
                .remove("capture_count")
                .apply()
            return Unit
        }
        // This is checked after the IO query because the activity may finish meanwhile; the
        // preference clearing above happens even then.
        if (activity.isFinishing || activity.isDestroyed) return Unit
        activity.onManualLocationPicked(
            ManualPick(
                lat = loc.latitude,
                lng = loc.longitude,
                name = loc.name,
                address = loc.address,
                city = loc.city,
            ),
        )
        // Non-zero modes always return Unit; their only effects are the side effects above.
        return Unit
    }
}

package app.tasks

import app.database.schema.LocationItem
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * One-shot jobs of several screens; [kind] picks the body. Kind 5 deletes a saved manual location
 * (a deleted active place stops being active) and reloads the list.
 */
class DraftSaveTask(
    private val owner: Any,
    private val arg: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any kind other than 5 does nothing.
        when (kind) {
            5 -> {
                val locations = owner as ManualLocations
                val id = (arg as LocationItem).location.id
                locations.viewModel.manualLocationDao().deleteManualLocationById(id)
                val prefs = locations.applicationContext.getSharedPreferences("manual_location_active", 0)
                // -1 is the default when no place is active. Only the deleted id clears the active
                // mark.
                if (prefs.getLong("active_id", -1L) == id) {
                    // capture_count belongs to the active place, so it is removed together with
                    // active_id.
                    prefs.edit().remove("active_id").remove("capture_count").apply()
                }
                // The list is reloaded on the main thread because it touches the screen's views.
                withContext(Dispatchers.Main) { locations.loadLocations() }
            }
        }
    }
}

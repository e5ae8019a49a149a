/*
 * Handles ManualLocations callbacks through one Function1 whose kind picks the action: 0 opens the
 * editor for a row, 1 asks to delete it, 2 selects it, and any other kind takes in a new device
 * fix. The active place is kept in the manual_location_active shared preferences under active_id,
 * which suspendBlock also reads to mark the active row. Selecting a row ends the screen with
 * RESULT_OK either way; the extras tell the caller to go live or which place was chosen.
 */
package app.actions

import android.app.Activity
import android.content.Intent
import android.location.Location
import androidx.lifecycle.lifecycleScope
import app.database.schema.LocationItem
import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManualLocationsHandler(
    val locations: ManualLocations,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(state: Any?) {
        when (kind) {
            0 -> {
                val data = (state as LocationItem).location
                // Launching through editLauncher means the editor's result comes back to that
                // launcher's callback, not to this handler.
                locations.editLauncher.launch(
                    Intent(locations, AddLocationsManually::class.java).apply {
                        putExtra("edit_id", data.id)
                        putExtra("edit_lat", data.latitude)
                        putExtra("edit_lng", data.longitude)
                        putExtra("edit_name", data.name)
                        putExtra("edit_radius", data.radiusMeters)
                    },
                )
            }
            1 -> {
                locations.showDeleteDialog(
                    state as LocationItem,
                )
            }
            2 -> {
                val data = (state as LocationItem).location
                // The adapter selection is updated before the screen finishes.
                locations.adapter.setSelectedId(data.id)
                when {
                    // Picking the already active location switches back to live position
                    data.id != -1L && locations.applicationContext
                        .getSharedPreferences("manual_location_active", 0)
                        .getLong("active_id", -1L) == data.id -> {
                        locations.setResult(Activity.RESULT_OK, Intent().putExtra("go_live", true))
                        locations.finish()
                    }
                    else -> {
                        locations.applicationContext
                            .getSharedPreferences("manual_location_active", 0)
                            .edit()
                            .putLong("active_id", data.id)
                            .putInt("capture_count", 0)
                            .apply()
                        locations.setResult(
                            Activity.RESULT_OK,
                            Intent()
                                .putExtra("selected_lat", data.latitude)
                                .putExtra("selected_lng", data.longitude)
                                .putExtra("selected_name", data.name)
                                .putExtra("selected_address", data.address)
                                .putExtra("selected_city", data.city),
                        )
                        locations.finish()
                    }
                }
            }
            else -> {
                // A null fix is ignored, leaving the fallback coordinates and the list as they
                // were.
                val fix = state as Location?
                if (fix != null) {
                    // The fallback coordinates are set before both the geocode job and the reload,
                    // since both read them; the IO job and loadLocations then run concurrently.
                    locations.fallbackLat = fix.latitude
                    locations.fallbackLng = fix.longitude
                    locations.lifecycleScope.launch(Dispatchers.IO) {
                        reverseGeocode(locations)
                    }
                    locations.loadLocations()
                }
            }
        }
    }
}

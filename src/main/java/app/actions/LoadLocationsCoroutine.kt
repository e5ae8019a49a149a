/*
 * Loads the saved manual locations and reverse-geocodes the fallback position, doing the database
 * and geocoder work on the caller's dispatcher and switching to the main thread only to touch
 * views. loadLocations measures each row's distance from fallbackLat/fallbackLng, orders the rows
 * and hands them to suspendBlock. reverseGeocode fills the query and filter text, then continues
 * LocationLoadCoroutine on the main thread.
 */
package app.actions

import android.location.Geocoder
import android.location.Location
import app.database.schema.LocationItem
import android.view.View
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal suspend fun loadLocations(locations: ManualLocations) {
    val rows = locations.viewModel.manualLocationDao().getAllManualLocations()
    val items = rows.map { row ->
        val out = FloatArray(1)
        // distanceBetween writes the distance in meters into out[0].
        Location.distanceBetween(locations.fallbackLat, locations.fallbackLng, row.latitude, row.longitude, out)
        LocationItem(row, out[0])
    }.sortedWith(compareBy({ !it.isWithinRadius() }, { it.distanceMeters }))
    withContext(Dispatchers.Main) {
        suspendBlock(locations, items)
    }
}

internal suspend fun reverseGeocode(locations: ManualLocations) {
    try {
        // getFromLocation blocks while it looks up the address, which is why this function is run
        // off the main thread; at most one result is asked for.
        val results = Geocoder(locations, Locale.getDefault()).getFromLocation(locations.fallbackLat, locations.fallbackLng, 1)
        if (!results.isNullOrEmpty()) {
            val fix = results[0]
            locations.query = fix.getAddressLine(0) ?: ""
            // listOfNotNull drops missing parts, so a fix with no locality yields just "state,
            // country".
            val parts = listOfNotNull(fix.locality, fix.adminArea, fix.countryName)
            locations.filter = parts.joinToString(", ")
        }
    } catch (e: Exception) {
    }
    withContext(Dispatchers.Main) {
        // Reached even when geocoding threw or found nothing, so the next step still runs with the
        // previous query and filter.
        LocationLoadCoroutine(locations, null, 1).invokeSuspend(Unit)
    }
}

/**
 * Shows the loaded rows: the list (with the active place marked), the map, the empty state and the
 * saved count.
 */
internal fun suspendBlock(locations: ManualLocations, items: List<LocationItem>) {
    locations.locations = items
    // -1 is read when no active place has been stored.
    locations.adapter.activeId = locations.applicationContext
        .getSharedPreferences("manual_location_active", 0).getLong("active_id", -1L)
    locations.adapter.submitList(items)
    locations.showLocationsOnMap(items)
    locations.binding.emptyStateLayout.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    locations.binding.savedCountText.text = items.size.toString()
}

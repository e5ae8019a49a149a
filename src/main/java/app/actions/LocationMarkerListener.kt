/*
 * Links the map and result launcher of ManualLocations to its list. A tapped marker selects its
 * location, scrolls the list to it and half-expands the bottom sheet. A successful result from a
 * launched screen reloads the locations.
 */
package app.actions

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations

/**
 * Marker-click listener and activity-result callback for [ManualLocations].
 */
class LocationMarkerListener(
    private val activity: ManualLocations,
) : GoogleMap.OnMarkerClickListener, ActivityResultCallback<ActivityResult> {

    /**
     * -1 is Activity.RESULT_OK, so a cancelled result leaves the list as it is.
     */
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == -1) activity.loadLocations()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Markers without a Long tag are ignored. Returning false in every case keeps the map's
        // default click handling.
        val id = marker.tag as? Long ?: return false
        val screen = activity
        screen.adapter.setSelectedId(id)
        val idx = screen.locations.indexOfFirst { it.location.id == id }
        // indexOfFirst gives -1 when the id is not in the loaded list, so no scroll happens.
        if (idx >= 0) screen.binding.locationsList.smoothScrollToPosition(idx)
        if (screen.bottomSheetBehavior != null) {
            screen.bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        return false
    }
}

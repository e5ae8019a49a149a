package app.actions

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import compass.flashlight.speedometer.tools.geophoto.location.ManualLocations

/**
 * Marker-click listener and activity-result callback for [ManualLocations].
 */
class LocationMarkerListener(
    private val activity: ManualLocations,
) : GoogleMap.OnMarkerClickListener, f.b_2<f.a_2> {

    override fun b(result: f.a_2) {
        // -1 is the value of Activity.RESULT_OK, so the list reloads only after a successful
        // result.
        if (result.a == -1) activity.loadLocations()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Markers without a Long tag are ignored and the default handling proceeds.
        val id = marker.tag as? Long ?: return false
        val screen = activity
        screen.adapter.setSelectedId(id)
        val idx = screen.locations.indexOfFirst { it.manual.id == id }
        if (idx >= 0) screen.fullscreenBinding().locationList.j0(idx)
        if (screen.bottomSheetBehavior != null) {
            screen.bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        // Returning false keeps the map's default marker behaviour, such as centering and the info
        // window.
        return false
    }
}

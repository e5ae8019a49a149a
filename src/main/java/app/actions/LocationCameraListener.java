/*
 * Handles the map coming to rest after a pan or zoom, for one of two owners chosen by constructor.
 * Kind 0 is the manual-location activity: the camera centre is copied into the activity's lat/lng,
 * the coordinate text and radius circle are refreshed, and a reverse-geocoding coroutine starts on
 * the IO dispatcher. Kind 1 hands the event to the waypoint sheet's own handler.
 */
package app.actions;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import compass.flashlight.speedometer.presentation.compass.AddWaypointSheet;
import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class LocationCameraListener implements GoogleMap.OnCameraIdleListener {
    public final int kind;
    public final GoogleMap map;
    public final Object target;

    public LocationCameraListener(GoogleMap map, AddLocationsManually target) {
        this.kind = 0;
        this.map = map;
        this.target = target;
    }

    public LocationCameraListener(AddWaypointSheet target, GoogleMap map) {
        this.kind = 1;
        this.target = target;
        this.map = map;
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
    public final void onCameraIdle() {
        int kind = this.kind;
        GoogleMap googleMap = this.map;
        Object owner = this.target;
        switch (kind) {
            case 0:
                AddLocationsManually activity = (AddLocationsManually) owner;
                int ignored = AddLocationsManually.ZERO;
                LatLng latLng = googleMap.getCameraPosition().target;
                // The exact comparison skips idle events whose centre is unchanged, such as a zoom
                // without panning. This avoids a redraw and a new lookup for the same point.
                if (latLng != null && !(latLng.latitude == activity.lat && latLng.longitude == activity.lng)) {
                    activity.lat = latLng.latitude;
                    activity.lng = latLng.longitude;
                    activity.updateCoordinateText();
                    activity.drawRadiusCircle(latLng);
                    double latitude = activity.lat;
                    double longitude = activity.lng;
                    // Cancelling the previous lookup first leaves only the newest centre's
                    // geocoding running. The new job is stored in activity.scope so the next idle
                    // event can cancel it in turn.
                    Job job = activity.scope;
                    if (job != null) {
                        job.cancel(null);
                    }
                    activity.scope = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT, new GeocodeLocationRoutine(activity, latitude, longitude, null, 0));
                }
                break;
            default:
                AddWaypointSheet.handleCameraIdle((AddWaypointSheet) owner, googleMap);
                break;
        }
    }
}

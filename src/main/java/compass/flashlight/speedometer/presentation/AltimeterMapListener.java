/*
 * One instance can serve as the long-click, info-window-click and camera-move listener for an
 * AltimeterActivity map, passing each event straight to a static handler on that activity with no
 * branching or state of its own.
 */
package compass.flashlight.speedometer.presentation;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/** Map listener for long clicks, info window clicks and camera moves. */
public final class AltimeterMapListener
        implements GoogleMap.OnMapLongClickListener,
                   GoogleMap.OnInfoWindowClickListener,
                   GoogleMap.OnCameraMoveListener {

    public final AltimeterActivity altimeterActivity;

    public AltimeterMapListener(AltimeterActivity altimeterActivity) {
        this.altimeterActivity = altimeterActivity;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        AltimeterActivity.onExploreLongPress(altimeterActivity, latLng);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        AltimeterActivity.onExploreMarkerClick(altimeterActivity, marker);
    }

    @Override
    public void onCameraMove() {
        // Called repeatedly while the camera is moving, not just once when it stops, so the layout
        // handler runs many times during one gesture.
        AltimeterActivity.onMarkerBubbleLayout(altimeterActivity);
    }
}

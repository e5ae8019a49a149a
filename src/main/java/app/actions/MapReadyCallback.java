/*
 * Draws a static preview of one saved location once a row's map has loaded: a circle with the
 * given radius and colours, a red marker at the centre, and a camera framed around the circle. The
 * holder, entity, centre, radius and colours are captured when the row is bound. Drawing happens
 * only if the holder still shows that same location when the map arrives.
 */
package app.actions;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity;

public final class MapReadyCallback implements OnMapReadyCallback {
    public final int fillColor;
    public final LocationViewHolder holder;
    public final ManualLocationEntity location;
    public final LatLng center;
    public final double radiusMeters;
    public final int strokeColor;

    public MapReadyCallback(LocationViewHolder locationViewHolder, ManualLocationEntity manualLocationEntity, LatLng center, double radiusMeters, int strokeColor, int fillColor) {
        this.holder = locationViewHolder;
        this.location = manualLocationEntity;
        this.center = center;
        this.radiusMeters = radiusMeters;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    @Override // com.google.android.gms.maps.OnMapReadyCallback
    public final void onMapReady(GoogleMap map) {
        ManualLocationEntity manualLocationEntity = this.location;
        LocationViewHolder locationViewHolder = this.holder;
        // Stored before the id check, so the holder keeps its map reference even after being
        // rebound to another row.
        locationViewHolder.map = map;
        // Rows are recycled, so a holder rebound while its map was loading now carries a different
        // id, and this stale request draws nothing.
        if (this.holder.locationId == this.location.getId()) {
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setMapToolbarEnabled(false);
            // Turning off all gestures keeps the preview fixed, so touches cannot move its camera.
            uiSettings.setAllGesturesEnabled(false);
            GoogleMap googleMap = map;
            // Clearing removes the circle and marker left by an earlier binding of the same map.
            googleMap.clear();
            double radius = this.radiusMeters;
            googleMap.addCircle(new CircleOptions().center(this.center).radius(radius).strokeWidth(2.0f).strokeColor(this.strokeColor).fillColor(this.fillColor));
            googleMap.addMarker(new MarkerOptions().position(this.center).icon(BitmapDescriptorFactory.defaultMarker(0.0f)));
            double latitude = manualLocationEntity.getLatitude();
            double longitude = manualLocationEntity.getLongitude();
            // Frame the circle with a margin, converting metres to degrees.
            double latitudeSpan = (radius * 2.4d) / 111111.0d;
            // 111111 metres per degree of latitude converts the radius to degrees; longitude
            // degrees shrink by cos(latitude). With a 100 m radius, the latitude span is
            // 240/111111 ≈ 0.00216°. At latitude 60°, where cos is 0.5, the longitude span is ≈
            // 0.00432°. The box reaches 2.4 radii each side of the entity's coordinates.
            double longitudeSpan = (radius * 2.4d) / (Math.cos(Math.toRadians(latitude)) * 111111.0d);
            LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(latitude - latitudeSpan, longitude - longitudeSpan)).include(new LatLng(latitude + latitudeSpan, longitude + longitudeSpan)).build();
            try {
                // newLatLngBounds throws if the map view has no size yet. In that case the camera
                // falls back to centring on the circle at zoom 16.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
            } catch (Throwable th) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(this.center, 16.0f));
            }
        }
    }
}

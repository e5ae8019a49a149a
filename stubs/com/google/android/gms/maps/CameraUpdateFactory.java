// Stand-in for Google Maps (play-services-maps), a map renderer that needs Google Play services.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /**
     * Fixed at 2 to 21 here; the real limits vary with map type, place and the app's zoom
     * preferences.
     */
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    private CameraUpdateFactory() {}

    /**
     * These updates can be made before any map exists, unlike the real factory, which throws
     * NullPointerException until the maps library is initialized.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(current.target, clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        // Zoom is applied unclamped here; the real map keeps it within its range.
        return new CameraUpdate((current, width, height, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing));
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit the map view less the padding
     * (Web Mercator, 256 dp tiles). Like the real map, applying it throws IllegalStateException
     * while the view has no size.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height, density) -> {
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                        + " Most likely, layout has not yet occured for the map view.");
            }
            int innerWidth = width - 2 * padding;
            int innerHeight = height - 2 * padding;
            if (innerWidth <= 0 || innerHeight <= 0) {
                throw new IllegalStateException("View size is too small after padding is applied.");
            }
            double south = mercatorY(bounds.southwest.latitude);
            double north = mercatorY(bounds.northeast.latitude);
            double west = bounds.southwest.longitude;
            double east = bounds.northeast.longitude;
            double lngFraction = (east >= west ? east - west : east + 360.0 - west) / 360.0;
            double latFraction = (north - south) / (2.0 * Math.PI);
            double world = 256.0 * density;
            double zoomX = lngFraction > 0 ? log2(innerWidth / (world * lngFraction)) : MAX_ZOOM;
            double zoomY = latFraction > 0 ? log2(innerHeight / (world * latFraction)) : MAX_ZOOM;
            LatLng center = new LatLng(Math.toDegrees(Math.atan(Math.sinh((south + north) / 2.0))),
                    bounds.getCenter().longitude);
            return new CameraPosition(center, clampZoom((float) Math.min(zoomX, zoomY)), 0.0f, 0.0f);
        });
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        return Math.log(Math.tan(Math.PI / 4.0 + Math.toRadians(clamped) / 2.0));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}

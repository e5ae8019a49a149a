/*
 * Shows a location's map image. It prefers a cached bitmap from MapTileCache; otherwise it draws a
 * marker on the GoogleMap and hands the rest to a MapLoadedCallback carrying the same cache key.
 * While map is null, the latest request is parked in pendingLatLng and pendingCallback.
 */
package app.callbacks.live;

import android.graphics.Bitmap;

import app.stamp.MapTileCache;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import maps.MapLoadedCallback;

// Google map controller that handles location display
public final class MapController {
    public final MapView mapView;
    public GoogleMap map;
    public boolean mapReady;
    public Pair pendingLatLng;
    public Function1 pendingCallback;
    public Bitmap mapBitmap;

    // Creates controller with map view reference
    public MapController(MapView mapView) {
        this.mapView = mapView;
    }

    // Shows location on map with optional callback for bitmap
    public final void showLocation(double lat, double lng, Function1 bitmapCallback) {
        String cacheKey = MapTileCache.makeKey(lat, lng, 1);
        // On a hit the map is skipped entirely: mapBitmap is updated and the callback, if any,
        // gets the cached bitmap at once.
        Bitmap cached = (Bitmap) MapTileCache.bitmapCache.get(cacheKey);
        if (cached != null) {
            mapBitmap = cached;
            if (bitmapCallback != null) bitmapCallback.invoke(cached);
            return;
        }

        GoogleMap gm = this.map;
        if (gm == null) {
            // A later call overwrites an earlier parked request, so only the most recent location
            // and callback are kept.
            this.pendingLatLng = new Pair(lat, lng);
            this.pendingCallback = bitmapCallback;
            return;
        }

        LatLng latLng = new LatLng(lat, lng);
        // clear() drops markers from earlier calls. Then the camera jumps without animation to
        // zoom 16, centred on the new marker.
        gm.clear();
        gm.addMarker(new MarkerOptions().position(latLng));
        gm.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        gm.setOnMapLoadedCallback(new MapLoadedCallback(this, bitmapCallback, gm, cacheKey));
    }
}

/*
 * Waits for the given map's load event, then takes one snapshot of it. The four fields are fixed
 * at construction, and the snapshot arrives later through its own callback.
 */
package maps;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

import app.callbacks.live.MapController;
import app.stamp.MapTileCache;

import kotlin.jvm.functions.Function1;

/** Once the map has loaded its tiles, snapshots it, caches the bitmap under its key and hands it on. */
public final class MapLoadedCallback implements GoogleMap.OnMapLoadedCallback {
    public final MapController controller;
    public final Function1 callback;
    public final GoogleMap map;
    public final String cacheKey;

    public MapLoadedCallback(MapController controller, Function1 callback, GoogleMap map, String cacheKey) {
        this.controller = controller;
        this.callback = callback;
        this.map = map;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onMapLoaded() {
        map.snapshot(bitmap -> {
            // A null snapshot stops here, leaving the cache, the controller's bitmap and the
            // callback untouched.
            if (bitmap == null) return;
            // The same bitmap object goes into the cache, the controller and the callback.
            MapTileCache.bitmapCache.put(cacheKey, bitmap);
            controller.mapBitmap = bitmap;
            if (callback != null) callback.invoke(bitmap);
        });
    }
}

/*
 * Receives a map snapshot and shares it: the owner's render model gets the bitmap, the single-slot
 * fields in MapTileCache record it with its map type and coordinates, and the LRU cache stores it
 * under the key. The owner's content view is then invalidated so the card is drawn again with the
 * new map.
 */
package app.stamp;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;

public final class SnapshotReadyListener implements GoogleMap.SnapshotReadyCallback {
   @NonNull public final DraggableStampView owner;
   public final double latitude;
   public final double longitude;
   @NonNull public final String key;

   public SnapshotReadyListener(@NonNull DraggableStampView owner, double latitude, double longitude, @NonNull String key) {
      this.owner = owner;
      this.latitude = latitude;
      this.longitude = longitude;
      this.key = key;
   }

   @Override
   public void onSnapshotReady(@Nullable final Bitmap bitmap) {
      // A null snapshot leaves the owner, both caches and the view unchanged.
      if (bitmap == null) return;
      final DraggableStampView owner = this.owner;
      // Put the snapshot into the render model and remember it, with its
      // map type and coordinates, in the shared cache.
      owner.setMapBitmap(bitmap);
      MapTileCache.cachedSnapshot = bitmap;
      // The map type is read from the owner's settings when the snapshot arrives, not when it was
      // requested.
      MapTileCache.cachedMapType = owner.renderSettings.getMapType();
      MapTileCache.cachedLat = latitude;
      MapTileCache.cachedLon = longitude;
      // The same Bitmap object goes into both the single slot and the LRU cache, which weighs it
      // by its byte count.
      MapTileCache.bitmapCache.put(key, bitmap);
      owner.contentView.invalidate();
   }
}

/*
 * Waits for a Google map to finish loading, then asks it for a snapshot. The snapshot goes to a
 * SnapshotReadyListener carrying the same owner, coordinates and tag, and the tag becomes that
 * listener's cache key.
 */
package app.stamp;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

public final class MapLoadedSnapshotTask implements GoogleMap.OnMapLoadedCallback {
   @NonNull public final DraggableStampView owner;
   @NonNull public final GoogleMap map;
   public final double latitude;
   public final double longitude;
   @NonNull public final String snapshotTag;

   public MapLoadedSnapshotTask(@NonNull DraggableStampView owner, @NonNull GoogleMap map, double latitude, double longitude, @NonNull String snapshotTag) {
      this.owner = owner;
      this.map = map;
      this.latitude = latitude;
      this.longitude = longitude;
      this.snapshotTag = snapshotTag;
   }

   @Override
   public void onMapLoaded() {
      final DraggableStampView owner = this.owner;
      // Only take a snapshot once the map container has a real size.
      final View mapContainer = owner.mapContainer;
      // If the container is missing or has zero width or height, nothing happens and this callback
      // does not retry on its own.
      if (mapContainer != null && mapContainer.getWidth() > 0 && mapContainer.getHeight() > 0) {
         map.snapshot(new SnapshotReadyListener(owner, latitude, longitude, snapshotTag));
      }
   }
}

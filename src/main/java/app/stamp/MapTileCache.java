package app.stamp;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.stamp.template.MapType;

public abstract class MapTileCache {

   /**
    * The most recent map snapshot, together with the map type and the
    * coordinates it was taken for.
    */
   public static Bitmap cachedSnapshot = null;
   public static MapType cachedMapType = null;
   public static double cachedLat = 0.0;
   public static double cachedLon = 0.0;

   /** Snapshots by key, bounded by total bitmap size in bytes. */
   public static final BitmapLruCache bitmapCache =
         new BitmapLruCache(8388608);

   @NonNull
   public static String makeKey(double lat, double lon, int zoom) {
      // Coordinates are rounded to 4 decimals, about 11 m of latitude; 12.34567, 98.7654 at zoom
      // 15 gives "123457_987654_15".
      int latKey = (int) Math.round(lat * 10000);
      int lonKey = (int) Math.round(lon * 10000);
      return latKey + "_" + lonKey + "_" + zoom;
   }
}

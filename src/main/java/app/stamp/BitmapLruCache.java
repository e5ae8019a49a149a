/*
 * Keeps bitmaps in an LRU cache whose size is counted in bytes rather than entries.
 */
package app.stamp;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache {
   @Override
   public final int sizeOf(Object key, Object value) {
      Bitmap v = (Bitmap) value;
      // Because each entry weighs its byte count, maxSize is a byte budget. A 100×100 ARGB_8888
      // bitmap counts as 40000.
      return v.getByteCount();
   }

   public BitmapLruCache(int maxSize) {
      super(maxSize);
   }
}

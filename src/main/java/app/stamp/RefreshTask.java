/*
 * Runnable that asks a DraggableStampView to attach its map fragment when it runs.
 */
package app.stamp;

import androidx.annotation.NonNull;


public final class RefreshTask implements Runnable {
   public final int mode;
   @NonNull public final DraggableStampView owner;

   public RefreshTask(@NonNull DraggableStampView owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public void run() {
      final int m = mode;
      final DraggableStampView owner = this.owner;
      // Every mode value, including any other than 0 and 1, leads to the same attachMapFragment
      // call.
      switch (m) {
         case 0: {
            owner.attachMapFragment();
            break;
         }
         case 1: {
            owner.attachMapFragment();
            break;
         }
         default: {
            owner.attachMapFragment();
            break;
         }
      }
   }
}

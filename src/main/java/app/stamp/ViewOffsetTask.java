/*
 * Runnable that applies a vertical translation to a DraggableStampView, first passing the
 * requested offset through the owner's clampTranslation along with its parent's height.
 */
package app.stamp;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

public final class ViewOffsetTask implements Runnable {
   @NonNull public final DraggableStampView owner;
   public final float offset;

   public ViewOffsetTask(@NonNull DraggableStampView owner, float offset) {
      this.owner = owner;
      this.offset = offset;
   }

   @Override
   public void run() {
      final DraggableStampView owner = this.owner;
      final ViewParent viewParent = owner.getParent();
      final View parent = viewParent instanceof View ? (View) viewParent : null;
      // With no parent, or a parent that is not a View, the offset is dropped and the translation
      // stays as it was.
      if (parent == null) return;
      // The parent height is read when the task runs, so it reflects the layout at that moment.
      final int parentHeight = parent.getHeight();
      final float clamped = owner.clampTranslation(offset, parentHeight);
      owner.setTranslationY(clamped);
   }
}

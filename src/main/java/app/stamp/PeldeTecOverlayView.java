/*
 * Custom view that draws a DraggableStampView's card through CardRenderer, passing the owner's
 * template state, render settings, config and render model. Drawing and measuring both read that
 * owner state, so a change to it shows only after the next measure or draw. A size change tells
 * the owner to lay out its map overlay again.
 */
package app.stamp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.core.graphics.drawable.DrawableKt;

import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity;

import np.NPFog;

public final class PeldeTecOverlayView extends View {
   @NonNull public final DraggableStampView owner;

   public PeldeTecOverlayView(@NonNull DraggableStampView owner, @NonNull GeoPhotoActivity context) {
      super(context);
      this.owner = owner;
   }

   @Override
   public final void onDraw(@NonNull Canvas canvas) {
      super.onDraw(canvas);
      // A zero-sized view skips rendering entirely, including the icon decode.
      if (getWidth() > 0 && getHeight() > 0) {
         CardRenderer renderer = CardRenderer.INSTANCE;
         // Decode the default map icon once and keep it on the owner.
         Bitmap icon = owner.defaultMapIcon;
         // The decode runs only while the owner has no icon stored. If it fails or the drawable is
         // missing, the icon stays null and the decode is tried again on the next draw.
         if (icon == null) {
            try {
               Drawable drawable = owner.getContext().getDrawable(NPFog.d(2140799470));
               if (drawable != null) {
                  // The bitmap takes the drawable's intrinsic size, not the view's size.
                  icon = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
                  owner.defaultMapIcon = icon;
               } else {
                  icon = null;
               }
            } catch (Exception e) {
               icon = null;
            }
         }
         // The Branded template draws its stored logo where the others draw the map.
         renderer.drawCard(canvas, getWidth(), getHeight(), owner.templateState, owner.renderSettings, owner.config, owner.renderModel, owner.logoIcon != null ? owner.logoIcon : icon);
      }
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The width is taken from the spec's size whatever its mode.
      final int width = View.MeasureSpec.getSize(widthMeasureSpec);
      CardRenderer renderer = CardRenderer.INSTANCE;
      // An exact height spec wins; otherwise the renderer's measured height is used.
      final int computed = CardRenderer.measureHeight(owner.templateState, owner.renderSettings, owner.config, owner.renderModel, width);
      final int mode = View.MeasureSpec.getMode(heightMeasureSpec);
      final int height;
      if (mode == 1073741824) {
         height = View.MeasureSpec.getSize(heightMeasureSpec);
      } else {
         height = computed;
      }
      // For example, an exact spec of 300 gives 300 even if the renderer would want 420; an
      // at-most or unspecified spec gives the 420.
      setMeasuredDimension(width, height);
   }

   @Override
   public final void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Called after super so the owner lays out its map overlay against the new size of this
      // view.
      owner.layoutMapOverlay();
   }
}

/*
 * Holds the reusable paints, path and gradient arrays for drawing a soft shadow. computeAlphas
 * turns one base colour into three shades passed falling alphas, and gives the strongest to
 * ambientPaint. The colour and stop arrays are static, so all instances share them.
 */
package graphics.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import colors.ColorHelper;

public final class ShadowPaint {

  public static final int[] shadowColors = new int[3];
  public static final float[] shadowStops = new float[] {0.0f, 0.5f, 1.0f};
  public static final int[] gradientColors = new int[4];
  public static final float[] gradientStops = new float[] {0.0f, 0.0f, 0.5f, 1.0f};

  public final Path shadowPath = new Path();
  public final Paint clearPaint = new Paint();
  public final Paint copyPaint;
  public final Paint blurPaint;
  public final Paint ambientPaint = new Paint();

  public int startAlpha;
  public int midAlpha;
  public int endAlpha;

  public ShadowPaint() {
    computeAlphas(Color.BLACK);
    clearPaint.setColor(Color.TRANSPARENT);
    blurPaint = new Paint(Paint.DITHER_FLAG);
    blurPaint.setStyle(Paint.Style.FILL);
    // Built from blurPaint after its style is set, so the copy starts with the dither flag and
    // FILL style.
    copyPaint = new Paint(blurPaint);
  }

  public final void computeAlphas(int color) {
    // The base colour is combined with alphas 68, 20 and 0. With the default black, the shades
    // fade from the darkest start value to fully transparent.
    startAlpha = ColorHelper.withAlpha(color, 68);
    midAlpha = ColorHelper.withAlpha(color, 20);
    endAlpha = ColorHelper.withAlpha(color, 0);
    ambientPaint.setColor(startAlpha);
  }
  
}

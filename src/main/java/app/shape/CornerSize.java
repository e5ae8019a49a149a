/*
 * Turns a shape's bounds rectangle into a single corner size.
 */
package app.shape;

import android.graphics.RectF;

public interface CornerSize {
    float getCornerSize(RectF rect);
}

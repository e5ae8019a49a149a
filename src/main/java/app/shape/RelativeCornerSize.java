/*
 * Returns the stored size clamped between 0 and half the shorter side of the bounds, with
 * exact-value equality and hashing.
 */
package app.shape;

import android.graphics.RectF;

import java.util.Arrays;

public final class RelativeCornerSize implements CornerSize {

    public final float size;

    public RelativeCornerSize(float f) {
        this.size = f;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // Bounds of 100x40 give a cap of 20, so a size of 30 returns 20, -5 returns 0 and 10
        // returns 10.
        float min = Math.min(rectF.width() / 2.0f, rectF.height() / 2.0f);
        float f = this.size;
        if (f < 0.0f) {
            return 0.0f;
        }
        return f > min ? min : f;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RelativeCornerSize)) {
            return false;
        }
        return this.size == ((RelativeCornerSize) obj).size;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.size)});
    }
}

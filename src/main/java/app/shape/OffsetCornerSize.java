/*
 * Wraps another corner size and adds a constant offset, never returning less than zero. The
 * constructor collapses nested wrappers by summing their offsets, so getCornerSize delegates only
 * once.
 */
package app.shape;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerSize {
    public final CornerSize cornerSize;
    public final float offset;

    public OffsetCornerSize(float f, CornerSize cornerSize) {
        // Flatten nested offsets into a single wrapper.
        while (cornerSize instanceof OffsetCornerSize) {
            // For example, wrapping an offset of 2 around an absolute 10 with an extra offset of 3
            // stores an offset of 5 around the absolute 10.
            f += ((OffsetCornerSize) cornerSize).offset;
            cornerSize = ((OffsetCornerSize) cornerSize).cornerSize;
        }
        this.cornerSize = cornerSize;
        this.offset = f;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // A base of 4 with an offset of -6 gives max(0, -2) = 0.
        return Math.max(0.0f, this.cornerSize.getCornerSize(rectF) + this.offset);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OffsetCornerSize)) {
            return false;
        }
        OffsetCornerSize offsetCornerSize = (OffsetCornerSize) obj;
        // Because nesting is collapsed, equality compares the innermost size and the total offset.
        if (this.cornerSize.equals(offsetCornerSize.cornerSize) && this.offset == offsetCornerSize.offset) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.cornerSize, Float.valueOf(this.offset)});
    }
}

/*
 * Holds two compass bearings, A and B, and derives the angle between them, either unsigned (0 to
 * 180) or signed (-180 to 180), plus a display string. NaN marks an unset bearing. Each setter
 * normalizes its input into [0, 360), and the derived values stay NaN until both bearings are set.
 */
package compass.flashlight.speedometer.utils;

import java.util.Arrays;

public final class BearingAngleHelper {
    private float bearingA = Float.NaN;
    private float bearingB = Float.NaN;

    /**
     * Shortest unsigned angle: e.g. A=350, B=10 gives |10-350| = 340, which exceeds 180, so the
     * result is 360-340 = 20.
     */
    public final float getAngleBetween() {
        if (!getHasBoth()) {
            return Float.NaN;
        }
        float delta = Math.abs(this.bearingB - this.bearingA);
        if (delta > 180.0f) {
            return 360.0f - delta;
        }
        return delta;
    }

    public final float getBearingA() {
        return this.bearingA;
    }

    /**
     * The double modulo keeps negatives in range: -30 % 360 = -30, plus 360 is 330, and 330 % 360
     * = 330; 725 becomes 5. A NaN input stays NaN, which unsets A.
     */
    public final void setBearingA(float f) {
        this.bearingA = ((f % 360.0f) + 360.0f) % 360.0f;
    }

    public final float getBearingB() {
        return this.bearingB;
    }

    public final void setBearingB(float f) {
        this.bearingB = ((f % 360.0f) + 360.0f) % 360.0f;
    }

    /**
     * Three states: with both set it shows A, B and the angle to one decimal; with only A it shows
     * B as dashes; with A unset it shows a prompt, even if B is set.
     */
    public final String getFormattedResult() {
        String format;
        if (getHasBoth()) {
            format = String.format("A: %.0f°  →  B: %.0f°  =  %.1f°", Arrays.copyOf(new Object[]{Float.valueOf(this.bearingA), Float.valueOf(this.bearingB), Float.valueOf(getAngleBetween())}, 3));
        } else if (getHasA()) {
            format = String.format("A: %.0f°  →  B: --", Arrays.copyOf(new Object[]{Float.valueOf(this.bearingA)}, 1));
        } else {
            format = "Set bearing A first";
        }
        return format;
    }

    public final void clear() {
        this.bearingB = Float.NaN;
        this.bearingA = Float.NaN;
    }

    /**
     * Positive means B lies clockwise of A.
     */
    public final float getSignedAngle() {
        if (!getHasBoth()) {
            return Float.NaN;
        }
        // E.g. A=350, B=10 gives -340, which is below -180, so adding 360 gives 20.
        float angle = this.bearingB - this.bearingA;
        if (angle > 180.0f) {
            angle -= 360.0f;
        }
        if (angle < -180.0f) {
            angle += 360.0f;
        }
        return angle;
    }

    public final boolean getHasA() {
        return !Float.isNaN(this.bearingA);
    }

    public final boolean getHasB() {
        return !Float.isNaN(this.bearingB);
    }

    public final boolean getHasBoth() {
        return getHasA() && getHasB();
    }
}

/*
 * Adds a corner whose radius is the size scaled by the interpolation factor, resetting the path
 * builder with that radius and angles 180 and 90.
 */
package app.shape;

import app.compat2.DetailRowsFactory;

public final class ArcCornerTreatment extends DetailRowsFactory {
    @Override
    public final void addCornerPath(PathBuilder pathBuilder, float f, float f2) {
        float f3 = f * f2;
        pathBuilder.reset(f3, 180.0f, 90.0f);
        // Since sin 90° is 1 and sin 0° is 0, this is a line to (radius, 0).
        pathBuilder.lineTo((float) (Math.sin(Math.toRadians(90.0f)) * f3), (float) (Math.sin(Math.toRadians(0.0f)) * f3));
    }
}

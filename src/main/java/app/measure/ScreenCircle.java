/*
 * Immutable circle in screen pixels with value equality over all three floats. toString labels the
 * fields cx, cy and radiusPx rather than by their field names.
 */
package app.measure;

public final class ScreenCircle {
  /** Screen-pixel center x/y and radius. */
  public final float centerX;
  public final float centerY;
  public final float radius;

  public ScreenCircle(float centerX, float centerY, float radius) {
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
  }

  @java.lang.Override()
  public final boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof app.measure.ScreenCircle)) {
      return false;
    }
    app.measure.ScreenCircle circle = (app.measure.ScreenCircle)other;
    // Float.compare makes NaN equal to itself and tells 0.0 from -0.0, which keeps equals
    // consistent with Float.hashCode.
    if (java.lang.Float.compare(this.centerX, circle.centerX) != 0) {
      return false;
    }
    if (java.lang.Float.compare(this.centerY, circle.centerY) != 0) {
      return false;
    }
    return java.lang.Float.compare(this.radius, circle.radius) == 0;
  }

  @java.lang.Override()
  public final int hashCode() {
    var result = java.lang.Float.hashCode(this.centerX) * 31;
    result = (result + java.lang.Float.hashCode(this.centerY)) * 31 + java.lang.Float.hashCode(this.radius);
    return result;
  }

  @java.lang.Override()
  public final java.lang.String toString() {
    return "ScreenCircle(cx=" + this.centerX + ", cy=" + this.centerY + ", radiusPx=" + this.radius + ")";
  }
}

/*
 * Immutable result of a circle fit holding center and radius as floats, with value equality. Two
 * fits are equal only when all three floats match under Float.compare.
 */
package app.measure;

public final class CircleFit {
  public final float centerX;
  public final float centerY;
  public final float radius;

  public CircleFit(float centerX, float centerY, float radius) {
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
  }

  @java.lang.Override()
  public final boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof app.measure.CircleFit)) {
      return false;
    }
    app.measure.CircleFit fit = (app.measure.CircleFit)other;
    // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==.
    if (java.lang.Float.compare(this.centerX, fit.centerX) != 0) {
      return false;
    }
    if (java.lang.Float.compare(this.centerY, fit.centerY) != 0) {
      return false;
    }
    return java.lang.Float.compare(this.radius, fit.radius) == 0;
  }

  @java.lang.Override()
  public final int hashCode() {
    // Fields are combined as (hash(centerX) * 31 + hash(centerY)) * 31 + hash(radius), matching
    // the fields equals compares.
    var result = java.lang.Float.hashCode(this.centerX) * 31;
    result = (result + java.lang.Float.hashCode(this.centerY)) * 31 + java.lang.Float.hashCode(this.radius);
    return result;
  }

  @java.lang.Override()
  public final java.lang.String toString() {
    return "CircleFit(centerX=" + this.centerX + ", centerY=" + this.centerY + ", radius=" + this.radius + ")";
  }
}

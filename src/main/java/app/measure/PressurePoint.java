/*
 * Immutable pairing of a long time with a float value, with value equality. Time must match
 * exactly, and the value is compared with Float.compare.
 */
package app.measure;

public final class PressurePoint {
  public final long time;
  public final float value;

  public PressurePoint(long time, float value) {
    this.time = time;
    this.value = value;
  }

  @java.lang.Override()
  public final boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof app.measure.PressurePoint)) {
      return false;
    }
    app.measure.PressurePoint point = (app.measure.PressurePoint)other;
    if (this.time != point.time) {
      return false;
    }
    return java.lang.Float.compare(this.value, point.value) == 0;
  }

  @java.lang.Override()
  public final int hashCode() {
    // The hash is hash(time) * 31 + hash(value), covering the same two fields equals checks.
    var result = java.lang.Long.hashCode(this.time);
    result = (result * 31) + java.lang.Float.hashCode(this.value);
    return result;
  }

  @java.lang.Override()
  public final java.lang.String toString() {
    return "PressurePoint(time=" + this.time + ", value=" + this.value + ")";
  }
}

/*
 * An immutable value for one route segment: its index, its length in metres and its bearing.
 * equals compares the doubles with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
 * This agrees with hashCode, which combines the three field hashes by multiplying by 31.
 */
package measurements;

public final class SegmentRow {

  public final int index;

  public final double metres;

  public final double bearing;

  /**
   * Arguments come in the order metres, bearing, index, which differs from the field order.
   */
  public SegmentRow(
      double metres, double bearing, int index) {
    this.index = index;
    this.metres = metres;
    this.bearing = bearing;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof SegmentRow)) return false;
    SegmentRow it = (SegmentRow) other;
    if (this.index != it.index) return false;
    if (Double.compare(this.metres, it.metres)
        != 0) return false;
    return Double.compare(this.bearing, it.bearing)
        == 0;
  }

  @Override
  public int hashCode() {
    int _hash = Integer.hashCode(index) * 31;
    _hash = (Double.hashCode(this.metres) + _hash) * 31;
    return Double.hashCode(this.bearing)
        + _hash;
  }

  @Override
  public String toString() {
    return "SegmentRow(index=" + index
        + ", metres=" + metres
        + ", bearing=" + bearing + ")";
  }

}

/*
 * Two axis constants, HORIZONTAL and VERTICAL, with no logic attached here.
 */
package app.measure;

public enum Axis {
  HORIZONTAL(),
  VERTICAL()
}

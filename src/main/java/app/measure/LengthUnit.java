/*
 * Three length unit constants, CM, IN and M, with no conversion logic here.
 */
package app.measure;

public enum LengthUnit {
  CM(),
  IN(),
  M()
}

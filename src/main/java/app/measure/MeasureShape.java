/*
 * Four measurement shapes; undoing a finished LINE can restore its points as pending.
 */
package app.measure;

public enum MeasureShape {
  LINE(),
  PATH(),
  CIRCLE(),
  AREA()
}

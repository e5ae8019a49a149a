/*
 * Two phases of the AR measure screen; resetTracking sets SCANNING.
 */
package app.measure;

public enum ArMeasureState {
  SCANNING(),
  MEASURING()
}

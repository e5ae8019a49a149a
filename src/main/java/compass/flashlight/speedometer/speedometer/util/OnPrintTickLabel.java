/*
 * A callback that supplies the label text for a numbered tick at a value.
 */
package compass.flashlight.speedometer.speedometer.util;

public  interface OnPrintTickLabel {
    CharSequence getTickLabel(int tick, float value);
}

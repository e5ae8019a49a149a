/*
 * A callback that receives a section index together with the section count, both as bytes.
 */
package compass.flashlight.speedometer.speedometer.util;

public  interface OnSectionChangeListener {
    void onSectionChangeListener(byte index, byte size);
}

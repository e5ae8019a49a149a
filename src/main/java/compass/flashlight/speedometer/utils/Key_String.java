/*
 * Shared string constants: an intent-extra key naming the source screen, plus feature names.
 */
package compass.flashlight.speedometer.utils;

public class Key_String {
    public static String KEY_FROMACTIVITY = "key_from_activity";
    public static String STRING_COMPASS = "Compass";
    public static String STRING_WEATHER = "Weather";
    public static String STRING_SPEEDOMETER = "Speedometer";
    public static String STRING_MYLOCATION = "MyLocation";

}

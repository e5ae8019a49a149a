/*
 * Holds public, mutable identifier strings for ad units, the ad app, the map service and the
 * weather API.
 */
package compass.flashlight.speedometer.utils;

public class AdsConstants {
    public static String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String ADMOB_NATIVE = "YOUR_ADMOB_NATIVE_ID";
    public static String ADMOB_APPOPEN = "YOUR_ADMOB_APPOPEN_ID";
    public static String ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
    public static String FB_INTERSTITIAL = "";
    public static String FB_NATIVE = "";

    public static String ADMOB_APPID = "YOUR_ADMOB_APP_ID";
    public static String MAP_API_KEY = "YOUR_MAP_API_KEY";
    public static String OPENWEATHER_API  = "YOUR_OPENWEATHER_API_KEY";

}

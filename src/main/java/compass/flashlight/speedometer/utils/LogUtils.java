package compass.flashlight.speedometer.utils;

import android.util.Log;

public class LogUtils {
    /**
     * One mutable switch controls every method here; setting it to false silences all of them.
     */
    public static boolean isLogsEnabled = true;

    /**
     * For Logging Error.
     *
     * @param tag      class
     * @param messages error message
     */
    public static void error(String tag, String messages) {
        if (isLogsEnabled) {
            Log.e(tag, messages);
        }
    }

    /**
     * For Logging Debug.
     *
     * @param tag      class
     * @param messages debug message
     */
    public static void debug(String tag, String messages) {
        if (isLogsEnabled) {
            Log.d(tag, messages);
        }
    }

    /**
     * For Logging Info.
     *
     * @param tag      class
     * @param messages info message
     */
    public static void info(String tag, String messages) {
        if (isLogsEnabled) {
            Log.i(tag, messages);
        }
    }

    /**
     * For Logging Verbose.
     *
     * @param tag      class
     * @param messages verbose message
     */
    public static void verbose(String tag, String messages) {
        if (isLogsEnabled) {
            Log.v(tag, messages);
        }
    }
}

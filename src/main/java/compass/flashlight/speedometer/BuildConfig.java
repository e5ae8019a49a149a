package compass.flashlight.speedometer;

/**
 * Build constants that the Android build generates; this Maven build has no generator, so the
 * constants callers use are written here with the values of a release build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    /** The premium flavour's flag; this build is the free app, so premium gates stay in force. */
    public static final boolean IS_PREMIUM = false;
}

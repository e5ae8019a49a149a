package compass.flashlight.speedometer.utils

import android.content.Context

/** Shared text helpers for the app's share sheets. */
object ShareUtils {

    /** The shared text followed by a line with the app's Play Store link. */
    fun appendPromo(context: Context, text: String): String =
        text + "\n" + "https://play.google.com/store/apps/details?id=" + context.packageName
}

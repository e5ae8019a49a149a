package compass.flashlight.speedometer.utils

import android.content.Context

/**
 * Text shared out of the app (coordinates, reports, captions) ends with a line holding the app's
 * store link.
 */
object ShareUtils {

    /** Returns [text] followed by the store link line; a blank text gives the link line alone. */
    fun appendPromo(context: Context, text: String): String {
        val link = "https://play.google.com/store/apps/details?id=" + context.packageName
        // A blank line separates text and link; a text of only whitespace is dropped entirely.
        return if (text.isBlank()) link else "$text\n\n$link"
    }
}

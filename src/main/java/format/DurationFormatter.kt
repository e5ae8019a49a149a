package format

import java.util.Locale

/** Texts of route measures in project reports. */
object DurationFormatter {

    /** Whole metres, e.g. "128 m". */
    @JvmStatic
    fun formatElevation(meters: Float): String = String.format(Locale.getDefault(), "%d m", Math.round(meters))
}

package app.stamp.template

import android.graphics.Typeface
import android.os.Build

/**
 * The stamp's text fonts, in the order the editor's font picker lists them; [family] is the
 * platform font family and [weight] its weight (400 regular, 500 medium, 600 semibold, 700 bold).
 */
enum class FontFamily(val family: String, val weight: Int) {
    SANS("sans-serif", 400),
    SANS_CONDENSED("sans-serif-condensed", 400),
    SANS_MEDIUM("sans-serif-medium", 500),
    SERIF("serif", 400),
    MONO("monospace", 400),
    MONTSERRAT("montserrat", 400),
    MONTSERRAT_MEDIUM("montserrat", 500),
    MONTSERRAT_SEMIBOLD("montserrat", 600),
    MONTSERRAT_BOLD("montserrat", 700),
    ;

    /**
     * The typeface in [style] (Typeface.NORMAL or BOLD); bold adds 300 to the weight, up to 900.
     * Before Android 9 weights cannot be asked for, and the family's plain or bold style is used.
     */
    fun getTypeface(style: Int): Typeface {
        if (Build.VERSION.SDK_INT < 28) return Typeface.create(family, style)
        // Bold raises 400 to 700; montserrat 700 would reach 1000 and is capped at 900.
        val w = if (style and Typeface.BOLD != 0) minOf(weight + 300, 900) else weight
        // Built from the family's plain style so the weight alone sets boldness; italic is always
        // off.
        return Typeface.create(Typeface.create(family, Typeface.NORMAL), w, false)
    }
}

package compass.flashlight.speedometer.utils

import android.content.Context
import androidx.core.content.edit
import java.util.Locale
import kotlin.math.floor
import kotlin.math.pow

/**
 * Area conversions for the selected display unit; the chosen unit is kept in private shared
 * preferences under its enum name.
 */
object AreaUnitManager {

    private const val PREF_NAME = "area_unit_prefs"
    private const val KEY_SELECTED = "selected_area_unit"

    /**
     * Full set of area units — covers standard SI, Imperial, and regional Indian units.
     *
     * Base unit is square metres (SQ_METRES). All conversions go through factorFromSqM.
     *
     *   SQ_METRES    → label "Square Metres"     symbol "m²"     factor 1.0
     *   SQ_FEET      → label "Square Feet"       symbol "ft²"    factor 10.76391041671
     *   SQ_YARDS     → label "Square Yards"      symbol "yd²"    factor 1.19599
     *   SQ_INCHES    → label "Square Inches"     symbol "in²"    factor 1550.0031000062
     *   SQ_KM        → label "Square Kilometres" symbol "km²"    factor 0.000001
     *   ACRES        → label "Acres"             symbol "ac"     factor 0.00024710538146717
     *   HECTARES     → label "Hectares"          symbol "ha"     factor 0.0001
     *   GUNTHA       → label "Guntha"            symbol "Guntha" factor 0.009884215
     *   BIGHA        → label "Bigha"             symbol "Bigha"  factor 0.000988421
     *   CENT         → label "Cent"              symbol "Cent"   factor 0.024710538
     *   ANKANAM      → label "Ankanam"           symbol "Ankanam" factor 0.14864865
     */
    enum class AreaUnit(
        val label: String,
        val symbol: String,
        val factorFromSqM: Double
    ) {
        SQ_METRES("Square Metres",       "m²",      1.0),
        SQ_FEET("Square Feet",           "ft²",     10.76391041671),
        SQ_YARDS("Square Yards",         "yd²",     1.19599),
        SQ_INCHES("Square Inches",       "in²",     1550.0031000062),
        SQ_KM("Square Kilometres",       "km²",     1e-6),

        ACRES("Acres",                   "ac",      0.00024710538146717),
        HECTARES("Hectares",             "ha",      0.0001),

        GUNTHA("Guntha",                "Guntha",   0.009884215),
        BIGHA("Bigha",                  "Bigha",    0.000988421),
        CENT("Cent",                    "Cent",     0.024710538),
        ANKANAM("Ankanam",              "Ankanam",  0.14864865);

        companion object {
            /**
             * Unknown labels fall back to square metres rather than throwing, so a renamed label
             * silently selects SQ_METRES.
             */
            fun fromLabel(label: String) = entries.firstOrNull { it.label == label } ?: SQ_METRES
        }
    }

    // ── Preference helpers ───────────────────────────────────────────────────

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun selectedUnit(context: Context): AreaUnit {
        val saved = prefs(context).getString(KEY_SELECTED, AreaUnit.SQ_METRES.name)
        // The stored value is the enum name, so renaming a constant makes valueOf throw and the
        // selection falls back to SQ_METRES.
        return runCatching { AreaUnit.valueOf(saved!!) }.getOrDefault(AreaUnit.SQ_METRES)
    }

    fun setSelectedUnit(context: Context, unit: AreaUnit) {
        // Stores the enum name, not the label, so changing the label text does not lose the saved
        // choice.
        prefs(context).edit { putString(KEY_SELECTED, unit.name) }
    }

    // ── Conversion / formatting ──────────────────────────────────────────────

    fun convert(squareMetres: Double, unit: AreaUnit): Double =
        squareMetres * unit.factorFromSqM

    /**
     * Rounds down, not to nearest: 1 m² in SQ_FEET at precision 4 gives 10.7639 ft², and a
     * negative value moves further from zero.
     */
    fun format(squareMetres: Double, unit: AreaUnit, precision: Int = 4): String {
        val value = convert(squareMetres, unit)
        val multiplier = 10.0.pow(precision)
        // Multiplying by 10^precision can lose digits for very large areas or high precision,
        // since the product must fit a Double's mantissa.
        val truncated = floor(value * multiplier) / multiplier
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
        return String.format(Locale.ENGLISH, "%.${precision}f %s", truncated, unit.symbol)
    }

    /**
     * Returns a full map of every unit → formatted string for [squareMetres].
     */
    fun allFormatted(squareMetres: Double, precision: Int = 4): LinkedHashMap<AreaUnit, String> {
        // A linked map keeps the enum declaration order, so callers listing the results see the
        // units in the order declared above.
        val result = linkedMapOf<AreaUnit, String>()
        for (unit in AreaUnit.entries) {
            result[unit] = format(squareMetres, unit, precision)
        }
        return result
    }

    /**
     * Returns a full map of every unit → converted value for [squareMetres].
     */
    fun allConverted(squareMetres: Double): LinkedHashMap<AreaUnit, Double> {
        // Holds raw, unrounded values in enum order; format applies the truncation.
        val result = linkedMapOf<AreaUnit, Double>()
        for (unit in AreaUnit.entries) {
            result[unit] = convert(squareMetres, unit)
        }
        return result
    }
}

/*
 * Converts meters to centimeter, inch or meter text in the default locale, and square meters to
 * the matching squared unit. For example, 0.5 m gives 50.0 cm, 19.7 in or 0.50 m.
 */
package app.measure

/** Formats lengths (meters) and areas (square meters) for display in a [LengthUnit]. */
object UnitFormatter {
    fun formatLength(meters: Float, unit: LengthUnit): String = when (unit) {
        LengthUnit.CM -> "%.1f cm".format(meters * 100f)
        LengthUnit.IN -> "%.1f in".format(meters / 0.0254f)
        LengthUnit.M -> "%.2f m".format(meters)
    }

    fun formatArea(squareMeters: Float, unit: LengthUnit): String = when (unit) {
        LengthUnit.CM -> "%.0f cm²".format(squareMeters * 10000f)
        // Divides by 0.0254 squared, so 1 m² gives 1550.0 in².
        LengthUnit.IN -> "%.1f in²".format(squareMeters / (0.0254f * 0.0254f))
        LengthUnit.M -> "%.2f m²".format(squareMeters)
    }
}

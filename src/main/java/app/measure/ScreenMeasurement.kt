package app.measure

/** A measurement projected onto the screen for drawing, with its label and optional circle. */
data class ScreenMeasurement(
    val mode: MeasureShape,
    val screenPoints: List<Pair<Float, Float>>,
    val primaryLabel: String,
    val secondaryLabel: String? = null,
    val circle: ScreenCircle? = null,
)

package app.measure

/** A measurement projected onto the screen for drawing, with its label and optional circle. */
data class ScreenMeasurement(
    val mode: MeasureShape,
    val screenPoints: ArrayList<Segment>,
    val primaryLabel: String,
    val secondaryLabel: String? = null,
    val circle: CirclePrimitive? = null,
)

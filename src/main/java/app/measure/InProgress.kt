package app.measure

/** A measurement that is still being drawn. */
data class InProgress(
    val mode: MeasureShape,
    /** Points placed so far, in screen space. */
    val screenPoints: ArrayList<Segment>,
    val previewToReticle: Pair<Segment, Float>?,
    val previewLabel: String?,
)

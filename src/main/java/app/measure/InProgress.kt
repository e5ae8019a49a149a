package app.measure

/** A measurement that is still being drawn. */
data class InProgress(
    val mode: MeasureShape,
    /** Points placed so far, in screen space. */
    val points: List<Pair<Float, Float>>,
    val previewToReticle: Pair<Float, Float>?,
    val liveLabel: String?,
)

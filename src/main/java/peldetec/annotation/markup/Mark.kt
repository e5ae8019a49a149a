package peldetec.annotation.markup

import android.graphics.PointF

// A single completed markup element
data class Mark(
    val tool: AnnotationTool,
    val start: PointF,
    val end: PointF,
    val label: String?
)

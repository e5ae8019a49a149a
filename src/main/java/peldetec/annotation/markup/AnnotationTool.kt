package peldetec.annotation.markup

import compass.flashlight.speedometer.R

/**
 * The markup tools, in the order their ordinals are read: TEXT (3) and MEASURE (4) ask for their
 * text before they draw; MARKER numbers itself; BLUR pixelates the dragged area.
 */
enum class AnnotationTool(val labelRes: Int) {
    /**
     * Order fixes the ordinals: adding or moving a tool before MEASURE changes TEXT's 3 and
     * MEASURE's 4.
     */
    ARROW(R.string.annot_tool_arrow),
    RECTANGLE(R.string.annot_tool_rectangle),
    CIRCLE(R.string.annot_tool_circle),
    TEXT(R.string.annot_tool_text),
    MEASURE(R.string.annot_tool_measure),
    MARKER(R.string.annot_tool_marker),
    BLUR(R.string.annot_tool_blur),
}

/*
 * Callback that receives the entered label and stores it on the photo canvas as the pending label,
 * then makes the given tool current. Both caseIndex branches do exactly the same.
 */
package peldetec.annotation.markup

import compass.flashlight.speedometer.tools.peldetec.annotation.PhotoAnnotationActivity

class LabelInputAction(
    private val activity: PhotoAnnotationActivity,
    private val tool: AnnotationTool,
    private val caseIndex: Int
) : (String) -> Unit {
    override fun invoke(label: String) {
        when (caseIndex) {
            0 -> {
                activity.canvas.pendingLabel = label
                activity.canvas.tool = tool
            }
            else -> {
                activity.canvas.pendingLabel = label
                activity.canvas.tool = tool
            }
        }
    }
}

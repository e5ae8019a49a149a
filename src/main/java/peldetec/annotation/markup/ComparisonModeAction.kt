/*
 * Click handler that switches on caseIndex: 0 closes the activity, 1 and 2 put the compare view in
 * slider or side-by-side mode, and any other value selects overlay.
 */
package peldetec.annotation.markup

import compass.flashlight.speedometer.tools.peldetec.annotation.BeforeAfterActivity

class ComparisonModeAction(
    private val activity: BeforeAfterActivity,
    private val caseIndex: Int
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> activity.finish()
            1 -> activity.compareView.setMode(ComparisonMode.SLIDER)
            2 -> activity.compareView.setMode(ComparisonMode.SIDE_BY_SIDE)
            else -> activity.compareView.setMode(ComparisonMode.OVERLAY)
        }
    }
}

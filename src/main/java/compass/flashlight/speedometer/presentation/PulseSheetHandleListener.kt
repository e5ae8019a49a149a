/*
 * Resets the text view to full scale and opacity when its animation ends, so a later pulse starts
 * from normal.
 */
package compass.flashlight.speedometer.presentation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

internal class PulseSheetHandleListener(private val view: TextView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        view.scaleX = 1.0f
        view.scaleY = 1.0f
        view.alpha = 1.0f
    }
}

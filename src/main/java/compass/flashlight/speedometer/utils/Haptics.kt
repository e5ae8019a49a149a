package compass.flashlight.speedometer.utils

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

/** Short haptic feedback on a view: a tick for a choice, a confirm for a done action. */
object Haptics {

    fun tick(view: View) = view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

    fun confirm(view: View) = view.performHapticFeedback(
        if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY
    )
}

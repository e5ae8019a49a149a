/*
 * Routes a click to one of two multi-field confirm handlers, passing both EditTexts, the s_2 value
 * and the other fields cast for that handler.
 */
package compass.flashlight.speedometer.presentation

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.s_2

class ViewClickListener(val input: EditText, val activity: BaseLocaleActivity, val ref: s_2, val extra: Any, val otherInput: EditText, val target: KeyEvent.Callback, val payload: Any, val kind: Int) : View.OnClickListener {
    /**
     * Kind 0 needs extra to be s_2, target a BottomSheetDialog and payload a () -> Unit. Every
     * other kind needs all three to be TextViews.
     */
    override fun onClick(view: View) = when (kind) {
        0 -> AreaCalculator.onSheetConfirmClick(input, activity as AreaCalculator, ref, extra as s_2, otherInput, target as BottomSheetDialog, payload as () -> Unit, view)
        else -> SpeedoMeterActivity.onApplyInputsClick(input, activity as SpeedoMeterActivity, ref, extra as TextView, otherInput, target as TextView, payload as TextView, view)
    }
}

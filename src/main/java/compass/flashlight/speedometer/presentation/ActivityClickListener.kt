/*
 * A click listener whose mode picks the handler: mode 0 calls SpeedoMeterActivity.onConfirmSheet,
 * and any other mode calls TimezonalActivity.clearSearch, both with the clicked view last.
 */
package compass.flashlight.speedometer.presentation

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.model.TimeZoneModel
import java.io.Serializable
import kotlin.jvm.internal.Ref

class ActivityClickListener(
    val editText: EditText,

    val textView: TextView,

    val host: KeyEvent.Callback,

    val payload: Any,

    val extra: Serializable,


    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(mode) {
            // For mode 0, textView must be an EditText and host a SpeedoMeterActivity. For other
            // modes, host must be a TextView and payload a TimezonalActivity, or the cast fails
            // when tapped.
            0 -> SpeedoMeterActivity.onConfirmSheet(this.editText, textView as EditText, host as SpeedoMeterActivity, payload as BottomSheetDialog, extra as Ref.ObjectRef<Function1<String, Unit>>, view)
            else -> TimezonalActivity.clearSearch(this.editText, textView, host as TextView, payload as TimezonalActivity, extra as ArrayList<TimeZoneModel>, view)
        }
    }


}

/*
 * A deferred calculation for the speedometer screen. It holds the input fields, the result views,
 * the activity and a flag holder, and when invoked runs one of three SpeedoMeterActivity compute
 * methods chosen by mode. All three receive identical arguments, so switching mode changes only
 * which calculation reads the same fields and writes the same views.
 */
package compass.flashlight.speedometer.presentation

import android.widget.EditText
import android.widget.TextView
import functions.ZeroArgFunction
import kotlin.jvm.internal.Ref

class SpeedoMeterResultAction(
    val editText: EditText,
    val editText2: EditText,
    val editText3: EditText,
    val ref: Ref.BooleanRef,

    val textView: TextView,
    val extra : TextView,

    val textView3: TextView,
    val activity: SpeedoMeterActivity,
    val bool2: Boolean,
    val editText4: EditText,

    val mode: Int
) : ZeroArgFunction {
    /**
     * Whatever the chosen compute method returns is passed back unchanged as Any?.
     */
    override fun invoke(): Any? =
        when(mode) {
            // The extra property is passed as textView2. Callers must put the second result view
            // in the sixth constructor slot, between textView and textView3.
            0 -> SpeedoMeterActivity.computeOne(
                editText = editText,
                editText2 = editText2,
                editText3 = editText3,
                ref = ref,
                textView = textView,
                textView2 = extra,
                textView3 = textView3,
                activity = activity,
                bool2 = bool2,
                editText4 = editText4
            )
            // Mode 1 runs computeTwo. Any mode other than 0 or 1 falls through to computeThree.
            1 -> SpeedoMeterActivity.computeTwo (
                editText = editText,
                editText2 = editText2,
                editText3 = editText3,
                ref = ref,
                textView = textView,
                textView2 = extra,
                textView3 = textView3,
                activity = activity,
                bool2 = bool2,
                editText4 = editText4
            )
            else -> SpeedoMeterActivity.computeThree (
                editText = editText,
                editText2 = editText2,
                editText3 = editText3,
                ref = ref,
                textView = textView,
                textView2 = extra,
                textView3 = textView3,
                activity = activity,
                bool2 = bool2,
                editText4 = editText4
            )
        }

}

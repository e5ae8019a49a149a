/*
 * A click listener bound to one area unit plus the area calculator's input, result and unit views.
 * Each click hands all of them unchanged, with the clicked view, to AreaCalculator.onCalculateTap.
 */
package compass.flashlight.speedometer.presentation

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import compass.flashlight.speedometer.utils.CalUtils
import kotlin.jvm.internal.Ref

class AreaCalculatorClickListener(
    val calculator: AreaCalculator,
    val unit: CalUtils.AreaUnit,
    val flag: Ref.BooleanRef,
    val ref: Ref.ObjectRef<View>,
    val input: EditText,
    val resultLayout: LinearLayout,
    val unitLayout: LinearLayout,
    val resultText: TextView,
    val unitText: TextView,
    val clearButton: View,
    val panel: LinearLayout,
) : View.OnClickListener {
    /**
     * flag and ref are Ref holders, so anything onCalculateTap writes into them is seen by every
     * other listener built with the same holders.
     */
    override fun onClick(view: View) = AreaCalculator.onCalculateTap(
        calculator = calculator,
        unit = unit,
        flag = flag,
        ref = ref,
        input = input,
        resultLayout = resultLayout,
        unitLayout = unitLayout,
        resultText = resultText,
        unitText = unitText,
        clearButton = clearButton,
        panel = panel,
        view = view,
    )
}

/*
 * A click listener over the area calculator's input, label, result and unit views, with a mode
 * choosing what a tap does. Both paths receive the same twelve values in the same order, plus the
 * clicked view, so one set of views can serve as either a calculate panel or a unit picker. flag
 * and ref are shared Ref holders, so a change made by either handler is seen by every listener
 * built with those same holders.
 */
package compass.flashlight.speedometer.presentation

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

class AreaCalculatorPanelClickListener(
    val flag: Ref.BooleanRef,
    val input: EditText,
    val label: TextView,
    val calculator: AreaCalculator,
    val unitLabel: TextView,
    val resultLayout: LinearLayout,
    val resultText: TextView,
    val ref: Ref.ObjectRef<View>,
    val unitLayout: LinearLayout,
    val extraText: TextView,
    val button: View,
    val panel: LinearLayout,


    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Mode 0 is the panel tap. Every other value, including negative ones, opens the area
        // units bottom sheet.
        when (mode) {
            0 ->
                AreaCalculator.onPanelTap(
                    flag = this.flag,
                    input = input,
                    label = label,
                    calculator = calculator,
                    unitLabel = unitLabel,
                    resultLayout = resultLayout,
                    resultText = resultText,
                    ref = ref,
                    unitLayout = unitLayout,
                    extraText = extraText,
                    button = button,
                    panel = panel,
                    view = view
                )
            else ->
                AreaCalculator.showAreaUnitsBottomSheet2(
                    flag = this.flag,
                    input = input,
                    label = label,
                    calculator = calculator,
                    unitLabel = unitLabel,
                    resultLayout = resultLayout,
                    resultText = resultText,
                    ref = ref,
                    unitLayout = unitLayout,
                    extraText = extraText,
                    button = button,
                    panel = panel,
                    view = view
                )
        }
    }
}

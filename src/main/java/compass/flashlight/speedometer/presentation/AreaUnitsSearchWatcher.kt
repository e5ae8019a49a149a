/*
 * Rebuilds the area unit sections each time the search text changes. It passes the current query,
 * along with every view reference the watcher was built with, to AreaCalculator.buildSections.
 */
package compass.flashlight.speedometer.presentation

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

internal class AreaUnitsSearchWatcher(
    private val sections: LinearLayout,
    private val calculator: AreaCalculator,
    private val empty: TextView,
    private val editingPrimary: kotlin.jvm.internal.p_2,
    private val refreshTabs: kotlin.jvm.internal.s_2,
    private val search: EditText,
    private val conversions: LinearLayout,
    private val currentValue: TextView,
    private val view: View,
    private val quick: LinearLayout,
) : TextWatcher {

    /**
     * Only the final text matters, so this callback and the next do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is turned into an empty query.
        AreaCalculator.buildSections(sections, calculator, empty, editingPrimary, refreshTabs, search, conversions, currentValue, view, quick, s?.toString().orEmpty())
    }
}

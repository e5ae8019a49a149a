/*
 * Routes a view click to one of eight static screen handlers, chosen by the integer kind. The
 * untyped first and second values are cast to whatever that handler expects, and the clicked view
 * is passed on last.
 */
package compass.flashlight.speedometer.presentation

import android.view.View
import android.widget.EditText
import compass.flashlight.speedometer.utils.SpeedMode
import compass.flashlight.speedometer.utils.SpeedUnit
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * first and second must be paired with kind. For example, kind 4 needs first to be a SpeedUnit and
 * second a SpeedoMeterActivity.
 */
class DispatchClickListener(val first: Any, val kind: Int, val second: Any?) : View.OnClickListener {
    /**
     * Kinds 0 to 6 map one to one. Any other value falls to the weather handler. A mismatched
     * argument type throws ClassCastException when the click happens, not when the listener is
     * built.
     */
    override fun onClick(view: View) = when (kind) {
        0 -> AreaCalculator.saveAreaNameFromSheet(first as EditText, second as AreaCalculator, view)
        1 -> AreaCalculatorSavedPlaces.selectFilter(first as AreaCalculatorSavedPlaces, second as String?, view)
        2 -> HomeActivity.onEarthCardClick(first as Ref.BooleanRef, second as HomeActivity, view)
        3 -> SpeedoMeterActivity.onDialogActionClick(first as AlertDialog, second as SpeedoMeterActivity, view)
        4 -> SpeedoMeterActivity.onSpeedUnitClick(first as SpeedUnit, second as SpeedoMeterActivity, view)
        5 -> SpeedoMeterActivity.onSpeedModeClick(first as SpeedMode, second as SpeedoMeterActivity, view)
        6 -> TripHistoryActivity.dismissAndInvoke(first as AlertDialog, second as () -> Unit, view)
        else -> WeatherActivity.onMetricTileClick(first as WeatherActivity, second as WeatherTrendSheet.Metric, view)
    }
}

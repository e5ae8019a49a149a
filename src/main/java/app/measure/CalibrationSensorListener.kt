/*
 * Turns compass sensor callbacks into colored readouts on the calibration activity. `onAccuracy`
 * maps the sensor accuracy constant to a label and a color. `onMagneticField` formats the field
 * strength in microtesla and grades it by fixed bands. `onFieldQuality` shows or hides the
 * interference warning. Each callback only writes to views and keeps no state of its own, so they
 * can arrive in any order.
 */
package app.measure

import android.hardware.SensorManager
import android.view.View
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.CompassCalibrationActivity
import compass.flashlight.speedometer.utils.CompassSensorManager
import java.util.Locale

/** Shows compass accuracy, field strength and interference warnings on the calibration screen. */
class CalibrationSensorListener(
    val activity: CompassCalibrationActivity,
) : CompassSensorManager.Listener {

    override fun onAccuracy(accuracy: Int) {
        // Any value other than the three named levels, including the unreliable status or an
        // unknown code, falls to the unreliable label with the bad color.
        val (labelRes, colorRes) = when (accuracy) {
            SensorManager.SENSOR_STATUS_ACCURACY_HIGH ->
                Pair(R.string.calib_status_high, R.color.calib_status_good)
            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM ->
                Pair(R.string.calib_status_medium, R.color.calib_status_warn)
            SensorManager.SENSOR_STATUS_ACCURACY_LOW ->
                Pair(R.string.calib_status_low, R.color.calib_status_bad)
            else ->
                Pair(R.string.calib_status_unreliable, R.color.calib_status_bad)
        }
        activity.tvAccuracy.setText(labelRes)
        activity.tvAccuracy.setTextColor(activity.getColor(colorRes))
        // Only a high-accuracy reading shows the success view.
        activity.success.visibility =
            if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                View.VISIBLE else View.GONE
    }

    override fun onMagneticField(fieldStrength: Float) {
        activity.tvField.text = String.format(Locale.US, "%.1f \u00b5T", fieldStrength)

        // Bands are checked outermost first. 22 µT is below 25 but not below 20, so it gets warn.
        // 50 µT gets good, and 80 µT gets bad.
        val colorRes = when {
            fieldStrength < 20f || fieldStrength > 75f -> R.color.calib_status_bad
            fieldStrength < 25f || fieldStrength > 65f -> R.color.calib_status_warn
            else -> R.color.calib_status_good
        }
        activity.tvField.setTextColor(activity.getColor(colorRes))
    }

    override fun onFieldQuality(showWarning: Boolean, fieldStrength: Float) {
        activity.warning.visibility =
            if (showWarning) View.VISIBLE else View.GONE
    }
}

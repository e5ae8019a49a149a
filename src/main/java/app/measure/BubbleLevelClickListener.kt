/*
 * Dispatches the bubble level screen's buttons by a fixed action code. The codes cover the pro
 * sheet, close, calibrate, two toggles passed through FeatureAdManager.afterAction, haptics, and,
 * for any other code, the clinometer toggle.
 */
package app.measure

import android.view.View
import android.widget.Toast

import app.billing.ProBenefitsSheet
import app.support.TaskDispatcher

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.tools.BubbleLevelActivity

class BubbleLevelClickListener(
    private val activity: BubbleLevelActivity,
    private val action: Int,
) : View.OnClickListener {

override fun onClick(v: View) {
    when (action) {
        0 -> ProBenefitsSheet.showProSheet(activity, "remove_ads_bubble_level")
        1 -> activity.finish()
        2 -> {
            if (activity.levelOrientation == PhoneOrientation.UPRIGHT) {
                val clinoView = activity.clinometerView
                val offset = clinoView.clinoOffset
                clinoView.clinoOffset = clinoView.currentAngle - offset + offset
            } else {
                // Flat calibration adds the current angles into the stored offsets, e.g. pitch 2.5
                // on offset 1.0 gives 3.5.
                activity.pitchOffset += activity.pitchAngle
                activity.rollOffset += activity.rollAngle
            }
            // Both value caches are emptied after the offsets change, so later readings start
            // fresh.
            activity.smoothedValues.clear()
            activity.displayedValues.clear()
            Toast.makeText(activity, R.string.level_calibrated, 0).show()
        }
        3 -> FeatureAdManager.afterAction(activity, BubbleLevelToggle(activity, 1))
        4 -> {
            activity.hapticEnabled = !activity.hapticEnabled
            activity.btnHaptic.isSelected = activity.hapticEnabled
        }
        5 -> FeatureAdManager.afterAction(activity, BubbleLevelToggle(activity, 0))
        else -> {
            activity.clinometerEnabled = !activity.clinometerEnabled
            activity.btnClino.isSelected = activity.clinometerEnabled
            // Saved under level_clinometer_enabled in compass_prefs with apply, which writes
            // asynchronously.
            activity.getSharedPreferences("compass_prefs", 0).edit().putBoolean("level_clinometer_enabled", activity.clinometerEnabled).apply()
            // Turning the clinometer off while upright forces FLAT and clears both caches. It then
            // posts TaskDispatcher code 28 with the new orientation to the UI thread.
            if (!activity.clinometerEnabled && activity.levelOrientation == PhoneOrientation.UPRIGHT) {
                activity.levelOrientation = PhoneOrientation.FLAT
                activity.smoothedValues.clear()
                activity.displayedValues.clear()
                activity.runOnUiThread(TaskDispatcher(activity, 28, activity.levelOrientation))
            }
        }
    }
}
}

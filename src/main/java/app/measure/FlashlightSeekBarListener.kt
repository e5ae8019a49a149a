/*
 * Turns one seek bar's progress into a flashlight setting. Mode picks the bar: 0 is torch
 * brightness, 1 is strobe rate, and any other value is screen brightness. Each branch stores the
 * clamped value, updates its label, and reapplies the light only when it is active in the matching
 * mode.
 */
package app.measure

import android.widget.SeekBar

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.FlashlightActivity

import np.NPFog

class FlashlightSeekBarListener(
    private val activity: FlashlightActivity,
    private val mode: Int,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (mode) {
            0 -> {
                // Progress 0 is raised to 1, so the torch level is never zero. The level view gets
                // a fraction, e.g. 40 gives 0.4.
                val brightness2 = if (progress < 1) 1 else progress
                activity.torchBrightness = brightness2
                activity.binding.torchBrightnessText.setText(activity.getString(R.string.flash_brightness_label, brightness2))
                activity.binding.torchLevelView.setLevel(activity.torchBrightness / 100.0f)
                if (activity.isActive && activity.mode == FlashlightMode.TORCH) {
                    activity.applyTorch(true)
                }
            }
            1 -> {
                // Each step cuts 22 ms from 500, with a floor of 40. Progress 10 gives 280 ms, and
                // progress 21 would give 38, which is raised to 40.
                var interval = 500L - progress * 22L
                if (interval < 40L) {
                    interval = 40L
                }
                activity.blinkInterval = interval
                // The label gets 1000 / (2 × interval), counting an on and an off interval per
                // cycle; 280 ms gives about 1.79.
                activity.binding.strobeRateText.setText(activity.getString(NPFog.d(2140733961), 1000.0 / (interval * 2)))
            }
            else -> {
                // Screen brightness has a floor of 5 rather than 1.
                val brightness = if (progress < 5) 5 else progress
                activity.screenBrightness = brightness
                activity.binding.screenBrightnessText.setText(activity.getString(R.string.flash_brightness_label, brightness))
                if (activity.isActive && activity.mode == FlashlightMode.SCREEN) {
                    activity.applyScreenLight()
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}

package compass.flashlight.speedometer.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Haptic tick of the all-in-one compass: a short vibration each time the heading crosses one of
 * the four cardinal points (N, E, S, W), while enabled.
 */
class CompassHapticHelper(context: Context) {
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    private var enabled = false
    // Quadrant (0..3) of the last heading; -1 until the first one arrives.
    private var lastQuadrant = -1

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun onAzimuthChanged(azimuth: Float) {
        val quadrant = (((azimuth % 360f) + 360f) % 360f / 90f).toInt() % 4
        val crossed = lastQuadrant >= 0 && quadrant != lastQuadrant
        lastQuadrant = quadrant
        if (!crossed || !enabled) return
        val vib = vibrator ?: return
        if (!vib.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vib.vibrate(VibrationEffect.createOneShot(20L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vib.vibrate(20L)
        }
    }
}

/*
 * Turns each recording-state emission from the repository into screen changes. The pulseAnim field
 * and the walkRedDot view are shared between branches, so pausing or stopping clears the animation
 * that recording starts. Collection lasts until the calling coroutine is cancelled.
 */
package compass.flashlight.speedometer.presentation

import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Toast
import compass.flashlight.speedometer.utils.WalkRecordingRepository
import kotlinx.coroutines.flow.collectLatest
import np.NPFog

/**
 * Watches [WalkRecordingRepository.state] and applies the matching UI rules:
 *  - IDLE (after recording): hide bar, stop the pulse, restore FAB / screen-on flag, summarise.
 *  - RECORDING: start the red-dot pulse (idempotent — won't double-start).
 *  - PAUSED: stop the pulse and show the paused point count.
 */
internal suspend fun AreaCalculator.observeRecordingState() {
    WalkRecordingRepository.state.collectLatest { s ->
        when (s) {
            WalkRecordingRepository.RecordingState.IDLE -> {
                // The guard makes IDLE act only once after a recording; an IDLE seen before any
                // recording leaves the UI untouched.
                if (isWalkModeRecording) {
                    isWalkModeRecording = false
                    updateFabSlot()
                    walkRecordingBar.visibility = View.GONE
                    pulseAnim?.cancel(); walkRedDot.clearAnimation()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    val pts = WalkRecordingRepository.points.value
                    // The summary Toast appears only for three or more points: 2 points ends
                    // silently, while 5 points passes 5 into the format string.
                    if (pts.size >= 3) Toast.makeText(this@observeRecordingState, getString(NPFog.d(2140734952), pts.size), Toast.LENGTH_SHORT).show()
                }
            }
            WalkRecordingRepository.RecordingState.PAUSED -> {
                walkPointCount.text = getString(NPFog.d(2140734954), WalkRecordingRepository.points.value.size)
                pulseAnim?.cancel(); walkRedDot.clearAnimation()
            }
            WalkRecordingRepository.RecordingState.RECORDING -> {
                // PAUSED clears the dot's animation but keeps pulseAnim set, so the animation-null
                // check lets a resumed recording restart the pulse, while a repeated RECORDING
                // with the pulse running starts nothing.
                if (pulseAnim == null || walkRedDot.animation == null) {
                    pulseAnim = AlphaAnimation(1f, 0.15f).apply {
                        // Each fade to 0.15 alpha takes 700 ms and REVERSE fades back, so one
                        // blink lasts 1400 ms.
                        duration = 700; repeatMode = Animation.REVERSE
                        repeatCount = Animation.INFINITE
                    }
                    walkRedDot.startAnimation(pulseAnim)
                }
            }
        }
    }
}

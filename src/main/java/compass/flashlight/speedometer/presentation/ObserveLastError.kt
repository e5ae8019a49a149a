package compass.flashlight.speedometer.presentation

import android.widget.Toast
import compass.flashlight.speedometer.utils.WalkRecordingRepository
import kotlinx.coroutines.flow.collectLatest

/**
 * Watches [WalkRecordingRepository.lastError] and shows a long Toast for each
 * non-null error, then clears the error in the repository.
 */
internal suspend fun AreaCalculator.observeLastError() {
    // collectLatest drops an unfinished handler when a newer error arrives; clearing afterwards
    // resets the value to null, so the same message can be shown again later.
    WalkRecordingRepository.lastError.collectLatest { msg ->
        msg?.let {
            Toast.makeText(this@observeLastError, it, Toast.LENGTH_LONG).show()
            WalkRecordingRepository.clearError()
        }
    }
}

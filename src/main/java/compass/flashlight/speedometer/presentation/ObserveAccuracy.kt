package compass.flashlight.speedometer.presentation

import compass.flashlight.speedometer.utils.WalkRecordingRepository
import kotlinx.coroutines.flow.collectLatest

/** Mirrors GPS accuracy from the repository and refreshes the walk UI. */
internal suspend fun AreaCalculator.observeAccuracy() {
    WalkRecordingRepository.accuracy.collectLatest { a ->
        lastAccuracy = a
        updateWalkUI()
    }
}

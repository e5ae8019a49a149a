package compass.flashlight.speedometer.presentation

import compass.flashlight.speedometer.utils.WalkRecordingRepository
import kotlinx.coroutines.flow.collectLatest

/**
 * Feeds every elevation the walk repository publishes into one ElevationUpdateHandler bound to
 * this calculator.
 */
internal class WalkElevationsCollector(private val calculator: AreaCalculator) {

    suspend fun collect() {
        // One handler is created per collect call and reused for every emitted value.
        val handler = ElevationUpdateHandler(calculator)
        // Only the newest elevation value is handled; a slower previous one is cancelled.
        WalkRecordingRepository.elevations.collectLatest { handler.emit(it) }
    }
}

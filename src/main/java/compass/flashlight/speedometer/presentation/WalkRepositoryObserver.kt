/*
 * Launches five coroutines in the given scope, one per stream, so they run concurrently, and it
 * returns at once; all of them stop when the scope is cancelled.
 */
package compass.flashlight.speedometer.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WalkRepositoryObserver(private val calculator: AreaCalculator) {

    suspend fun observe(scope: CoroutineScope) {
        scope.launch { calculator.observeAccuracy() }
        scope.launch { calculator.observeLastError() }
        scope.launch { calculator.observePoints() }
        scope.launch { calculator.observeRecordingState() }
        scope.launch { WalkElevationsCollector(calculator).collect() }
    }
}

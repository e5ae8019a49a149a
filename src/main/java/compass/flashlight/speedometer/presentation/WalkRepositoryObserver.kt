package compass.flashlight.speedometer.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WalkRepositoryObserver(private val calculator: AreaCalculator) {

    /**
     * Each stream runs in its own coroutine, so a slow or failing collector does not hold up the
     * others; all stop when the scope is cancelled.
     */
    suspend fun observe(scope: CoroutineScope) {
        scope.launch { observePart1(calculator) }
        scope.launch { observePart2(calculator) }
        scope.launch { observePart3(calculator) }
        scope.launch { observePart4(calculator) }
        scope.launch { WalkElevationsCollector(calculator).collect() }
    }
}

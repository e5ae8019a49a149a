package compass.flashlight.speedometer.presentation

import kotlinx.coroutines.flow.FlowCollector

/** Hands each elevation list of the walk to the calculator's elevation profile. */
internal class ElevationUpdateHandler(private val calculator: AreaCalculator) : FlowCollector<List<Double>> {
    /**
     * Called once for each list the flow emits; every list goes straight to applyElevationProfile,
     * even an empty one.
     */
    override suspend fun emit(value: List<Double>) {
        calculator.applyElevationProfile(value)
    }
}

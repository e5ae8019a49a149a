package compass.flashlight.speedometer.presentation

/** Forwards an emitted elevation list to [updateElevationProfile]. */
internal suspend fun AreaCalculator.applyElevationProfile(list: List<Double>) {
    // The function is suspend, but this call returns without waiting on anything.
    updateElevationProfile(list)
}

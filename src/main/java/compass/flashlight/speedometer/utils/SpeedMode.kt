package compass.flashlight.speedometer.utils

/**
 * How the user travels while the speedometer records. [label] is the name shown and stored with a
 * trip (its "mode" column, e.g. "Car" for an automatic trip); the trip list matches it back to a
 * mode, by label or by enum name, to pick the mode's icon.
 */
enum class SpeedMode(val label: String) {
    /**
     * Labels are stored with trips, so changing one changes how existing trips match back to a
     * mode.
     */
    WALK("Walk"),
    RUN("Run"),
    BICYCLE("Bicycle"),
    BIKE("Bike"),
    CAR("Car"),
    TRAIN("Train"),
    SHIP("Ship"),
    FLIGHT("Flight");
}

package compass.flashlight.speedometer.utils

/**
 * The speed units the speedometer offers. Speeds are recorded in km/h; [fromKmh] turns a km/h
 * value into this unit. [shortLabel] is the text shown next to a value and the label stored with
 * a trip (its "speed_unit" column), which the trip screens match back to a unit.
 */
enum class SpeedUnit(val shortLabel: String, private val perKmh: Double) {
    KMH("km/h", 1.0),
    /**
     * 1 km/h is 0.621371 mph; e.g. 100 km/h gives 62.1 mph.
     */
    MPH("mph", 0.621371),
    // 1 km/h = 1000 m / 3600 s = 0.277778 m/s = 0.911344 ft/s.
    FTS("ft/s", 0.911344),
    /**
     * One knot is 1.852 km/h, so 1 km/h is 0.539957 kn; e.g. 100 km/h gives 54.0 kn.
     */
    KNOTS("kn", 0.539957);

    fun fromKmh(kmh: Double): Double = kmh * perKmh
}

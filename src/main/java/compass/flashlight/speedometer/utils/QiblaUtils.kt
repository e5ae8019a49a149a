package compass.flashlight.speedometer.utils

/** Direction and distance to the Kaaba in Mecca. */
object QiblaUtils {
    /**
     * Fixed target point, in degrees, used by both the bearing and the distance.
     */
    private const val KAABA_LAT = 21.4225
    private const val KAABA_LNG = 39.8262

    /** Initial great-circle bearing to the Kaaba, degrees 0..360 from true north. */
    @JvmStatic
    fun qiblaBearing(lat: Double, lng: Double): Double =
        GeoUtils.bearing(lat, lng, KAABA_LAT, KAABA_LNG)

    /** Great-circle distance to the Kaaba in kilometres. */
    @JvmStatic
    fun distanceToKaabaKm(lat: Double, lng: Double): Double =
        GeoUtils.distanceMeters(lat, lng, KAABA_LAT, KAABA_LNG) / 1000.0
}

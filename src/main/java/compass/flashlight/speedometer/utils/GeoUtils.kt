package compass.flashlight.speedometer.utils

import android.content.Context
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** Great-circle distance and bearing between two points, and their display text. */
object GeoUtils {
    /** Mean Earth radius in metres. */
    private const val EARTH_RADIUS_M = 6_371_000.0

    private val CARDINALS = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")

    /** Haversine distance in metres. */
    @JvmStatic
    fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val p1 = Math.toRadians(lat1)
        val p2 = Math.toRadians(lat2)
        val dp = Math.toRadians(lat2 - lat1)
        val dl = Math.toRadians(lng2 - lng1)
        val a = sin(dp / 2) * sin(dp / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2)
        return 2 * EARTH_RADIUS_M * atan2(sqrt(a), sqrt(1 - a))
    }

    /** Initial bearing from the first point to the second, in degrees 0..360 clockwise from true north. */
    @JvmStatic
    fun bearing(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val p1 = Math.toRadians(lat1)
        val p2 = Math.toRadians(lat2)
        val dl = Math.toRadians(lng2 - lng1)
        val y = sin(dl) * cos(p2)
        val x = cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dl)
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    /** The 8-point compass name of a bearing, e.g. 350° gives N and 100° gives E. */
    @JvmStatic
    fun cardinal(bearing: Double): String {
        val deg = (bearing % 360.0 + 360.0) % 360.0
        return CARDINALS[((deg + 22.5) / 45.0).toInt() % 8]
    }

    /**
     * A distance in the user's units: metres below 1 km, else kilometres with two decimals;
     * imperial shows feet below 0.1 mi, else miles with two decimals.
     */
    @JvmStatic
    fun formatDistance(context: Context, meters: Double): String {
        return if (MeasurementSystem.isImperial(context)) {
            val miles = meters / 1609.344
            if (miles < 0.1) "${(meters * 3.28084).roundToInt()} ft"
            else String.format(Locale.US, "%.2f mi", miles)
        } else {
            if (meters < 1000.0) "${meters.roundToInt()} m"
            else String.format(Locale.US, "%.2f km", meters / 1000.0)
        }
    }
}

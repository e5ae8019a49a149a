package route

import android.location.Location
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity
import java.util.Locale

/** Length, duration and summary texts of a recorded route. */
object RouteFormat {

    /** Metres along the points in recording order; fewer than two points give 0. */
    @JvmStatic
    fun totalDistance(points: List<RoutePointEntity>): Double {
        var total = 0.0
        // One result array is reused for every leg; distanceBetween writes the metres into element
        // 0.
        val result = FloatArray(1)
        for (i in 1 until points.size) {
            val a = points[i - 1]
            val b = points[i]
            // Each leg is the WGS84 ellipsoid distance between two points in list order, added to
            // a double total.
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
            total += result[0]
        }
        return total
    }

    /** "850 m" below a kilometre, "1.25 km" from there on. */
    @JvmStatic
    fun formatDistance(meters: Double): String =
        if (meters < 1000.0) String.format(Locale.getDefault(), "%d m", Math.round(meters))
        else String.format(Locale.getDefault(), "%.2f km", meters / 1000.0)

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        // Truncates to whole seconds: 65 999 ms gives "01:05", and 3 725 000 ms gives "1:02:05".
        val seconds = millis / 1000
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s)
        else String.format(Locale.getDefault(), "%02d:%02d", m, s)
    }

    /** Point count, length and duration of the route, e.g. "12 points · 1.25 km · 14:05". */
    @JvmStatic
    fun routeSummary(points: List<RoutePointEntity>): String {
        // The duration runs from the first to the last point in list order; with fewer than two
        // points it is 0.
        val duration = if (points.size >= 2) points.last().recordedAt - points.first().recordedAt else 0L
        // formatDistance rounds to whole metres below 1000, so 999.6 m reads "1000 m".
        return "${points.size} points \u00b7 ${formatDistance(totalDistance(points))} \u00b7 ${formatDuration(duration)}"
    }
}

/*
 * Sorts map points into ring order by the angle each makes around a fixed center.
 */
package compass.flashlight.speedometer.presentation

import com.google.android.gms.maps.model.LatLng
import java.util.Comparator
import kotlin.math.atan2

// Orders points by their angle around the center; longitude is scaled by lngScale.
internal class RingAngleComparator<T>(
    private val centerLat: Double,
    private val centerLng: Double,
    private val lngScale: Double,
) : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        val la = a as LatLng
        // atan2 returns -π to π measured from east. A point due north gives π/2 and one due west
        // gives π, so the order runs counterclockwise.
        val ang1 = atan2(la.latitude - centerLat, (la.longitude - centerLng) * lngScale)
        val lb = b as LatLng
        val ang2 = atan2(lb.latitude - centerLat, (lb.longitude - centerLng) * lngScale)
        return compareValues(ang1, ang2)
    }
}

package measurements

import com.google.android.gms.maps.model.LatLng

/**
 * A saved distance measurement: its route, the unit it was shown in (a DistanceUnit name) and the
 * map type it was drawn on. [id] is the save time in milliseconds; [favourite] marks a starred
 * measurement, listed first.
 */
data class Measurement(
    @JvmField val id: Long,
    @JvmField val name: String,
    @JvmField val points: List<LatLng>,
    @JvmField val unit: String,
    @JvmField val mapType: Int,
    @JvmField val createdAt: Long,
    @JvmField val favourite: Boolean,
)

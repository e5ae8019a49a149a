package app.database.schema

import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity
import java.util.Locale

/** One saved place of the manual-location list, with its distance in metres from the device. */
data class LocationItem(@JvmField val location: ManualLocationEntity, val distanceMeters: Float) {

    /** The device stands inside the place's radius. */
    fun isWithinRadius(): Boolean = distanceMeters <= location.radiusMeters

    /** The address, or "city, state" when none was stored. */
    fun subtitle(): String =
        location.address.ifEmpty { listOf(location.city, location.state).filter { it.isNotEmpty() }.joinToString(", ") }

    /** Metres below 1 km ("850 m"), kilometres with one decimal above ("12.4 km"). */
    fun distanceLabel(): String =
        if (distanceMeters < 1000f) "${distanceMeters.toInt()} m"
        else String.format(Locale.US, "%.1f km", distanceMeters / 1000f)
}

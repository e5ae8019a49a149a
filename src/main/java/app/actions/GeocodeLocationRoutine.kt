package app.actions

import android.location.Geocoder
import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.Continuation

/**
 * Reverse-geocodes the point under the map's pin of [AddLocationsManually] and fills its address
 * and city fields. Kind 0 follows a camera move, 1 a fix or a preset point; both do the same.
 */
class GeocodeLocationRoutine(
    private val activity: AddLocationsManually,
    private val latitude: Double,
    private val longitude: Double,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Geocoding can block on the network, so it runs on IO. A failure or an empty result
        // leaves both fields as they were.
        val match = withContext(Dispatchers.IO) {
            try {
                @Suppress("DEPRECATION")
                Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()
            } catch (e: Exception) {
                null
            }
        } ?: return
        // The city falls back from locality to sub-admin area to admin area, and else to empty
        // text.
        val city = match.locality ?: match.subAdminArea ?: match.adminArea ?: ""
        val street = match.getAddressLine(0) ?: ""
        withContext(Dispatchers.Main) {
            // The lookup may outlast the screen, so the views of a finishing or destroyed activity
            // are left alone.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.binding.etCity.setText(city)
                activity.binding.etAddress.setText(street)
            }
        }
    }
}

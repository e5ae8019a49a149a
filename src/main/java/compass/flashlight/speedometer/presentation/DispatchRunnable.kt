/*
 * Runs one of seven screen callbacks on an activity, chosen by kind, handing it a payload cast to
 * the type that callback expects.
 */
package compass.flashlight.speedometer.presentation

import android.location.Location
import kotlin.jvm.internal.Ref

class DispatchRunnable(
    val activity: BaseLocaleActivity,
    val payload: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Each kind casts activity to its own screen class. Kinds 3 and 4 cast payload only to
     * List<*>, so element types are not checked here. Any kind above 5 goes to TimezonalActivity.
     */
    override fun run() = when (kind) {
        0 -> AltimeterActivity.setExploreAddress(activity as AltimeterActivity, payload as Ref.ObjectRef<String>)
        1 -> CompassActivity.onAddressResolved(activity as CompassActivity, payload as String?)
        2 -> HomeActivity.resolveCityName(activity as HomeActivity, payload as Location)
        3 -> MyLocation.updateLocationList(activity as MyLocation, payload as List<*>)
        4 -> SavedLocationsActivity.onLocationsLoaded(activity as SavedLocationsActivity, payload as List<*>)
        5 -> SpeedoMeterActivity.showResolvedText(activity as SpeedoMeterActivity, payload as String)
        else -> TimezonalActivity.showHomeCity(activity as TimezonalActivity, payload as String)
    }
}

package app.datastore

import android.content.Context
import constraints.TrackingController
import constraints.TrackingListener
import java.io.File

/**
 * Zero-argument function with two modes. Mode 0 builds the preferences file for a
 * [Context] and a [DataStoreHolder]; any other mode removes a listener from its
 * controller's tracker and stops the tracker once no listener is left.
 */
class DataStoreProvider(
    val first: Any,
    val mode: Int,
    val second: Any
) : () -> Any {

    override operator fun invoke(): Any =
        when (mode) {
            0 -> {
                val context = first as Context
                val name = (second as DataStoreHolder).name
                // For name "settings" the file is filesDir/datastore/settings.preferences_pb,
                // resolved against the application context.
                val fileName = name + ".preferences_pb"
                File(
                    context.applicationContext.filesDir,
                    "datastore/" + fileName
                )
            }
            else -> {
                val tracker = (first as TrackingController).tracker
                val listener = second as TrackingListener
                synchronized(tracker.lock) {
                    // The tracker is stopped only when this call actually removed the listener and
                    // left the set empty, all under the tracker's lock so a concurrent add cannot
                    // slip in between.
                    if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking()
                    }
                }
                Unit
            }
        }
}

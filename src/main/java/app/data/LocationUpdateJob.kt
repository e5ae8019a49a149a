/*
 * Stores location data chosen by variant: 0 saves cleaned address text on a project's media, and
 * any other value saves a sampled Location as a route point on the IO dispatcher. The untyped
 * fields are cast per variant, so passing the wrong types makes a cast throw.
 */
package app.data

import android.location.Location
import compass.flashlight.speedometer.tools.trail.TrailRecordingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocationUpdateJob(
    val source: Any,
    val projectId: Long,
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val variant: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            // Strings that are blank or only whitespace become null. tertiary is split on commas,
            // each token is trimmed, empty tokens are dropped and duplicates are removed, so " a,
            // b,,a " becomes "a, b".
            0 -> (source as ProjectRepository).mediaDao.updateMediaLocation(
                projectId,
                (primary as String?)?.trim()?.ifEmpty { null },
                (secondary as String?)?.trim()?.ifEmpty { null },
                (tertiary as String?)?.split(',')?.map { token -> token.trim() }?.filter { token -> token.isNotEmpty() }?.distinct()?.joinToString(", ")
            )
            else -> {
                val sampledLocation = primary as Location
                val trailService = source as TrailRecordingService
                val repository = trailService.repo
                val latitude = sampledLocation.latitude
                val longitude = sampledLocation.longitude
                val sampledAltitude = secondary as Double?
                val sampledAccuracy = sampledLocation.accuracy
                val sampledSpeed = tertiary as Float?
                val recordedAt = System.currentTimeMillis()
                // The timestamp is taken before the switch to IO, and the saver then runs on that
                // dispatcher.
                withContext(Dispatchers.IO) {
                    RoutePointSaver(repository, projectId, latitude, longitude, sampledAltitude, sampledAccuracy, sampledSpeed, recordedAt)()
                }
            }
        }
    }
}

/*
 * Saves a captured photo as project media. If the activity holds a pending floor-plan pin for the
 * same project, it also links the new media to that pin. Both writes run on the IO dispatcher.
 * runCatching turns any exception, including one from those writes, into a failure Result instead
 * of throwing. The activity's pin state is reset only after the link is written.
 */
package app.callbacks.live

import android.net.Uri
import app.data.ProjectRepository
import app.data.PinCaptureNoteWriter
import app.data.ProjectMediaSaver
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PeldeTecSaver(
    private val activity: GeoPhotoActivity,
    private val captureId: Long,
    private val photoUri: Uri,
    private val latitude: Double?,
    private val longitude: Double?,
    private val accuracy: Double?,
    private val bearing: Float?,
    private val placeName: String?,
    private val speed: Float?,
) {
    /**
     * Çekilen fotoğrafı projeye kaydeder; kat planı pimi bekliyorsa fotoğrafı o pime bağlar.
     */
    suspend fun save(): Result<Unit> =
        runCatching {
            // captureId serves as the project id for both the media row and the pin check.
            val projectId = captureId
            val appCtx =
                activity.applicationContext
            val repo = ProjectRepository.getInstance(appCtx)
            val uriString = photoUri.toString()
            val captureLat = latitude
            val captureLng = longitude
            val captureAccuracy = accuracy
            val captureBearing = bearing
            val capturePlaceName = placeName
            val captureSpeed = speed
            val mediaId =
                withContext(Dispatchers.IO) {
                    // Accuracy is narrowed to Float, the sixth argument is passed as null, and the
                    // saver's return value becomes the media id used for the pin link.
                    ProjectMediaSaver(repo, projectId, uriString, captureLat, captureLng, null, captureAccuracy?.toFloat(), capturePlaceName, captureBearing)()
                }
            val pinId = activity.floorPinId
            // Kat planı modunda aynı proje için pim bekliyorsa fotoğraf o pime bağlanır.
            if (pinId >= 0L && activity.floorProjectId == projectId) {
                withContext(Dispatchers.IO) {
                    PinCaptureNoteWriter(repo, pinId, projectId, mediaId)()
                }
                // Resetting stops the next capture from linking to the same pin; if the write
                // throws, these lines are skipped and the pin stays pending.
                activity.floorPinId = -1L
                activity.floorProjectId = -1L
            }
            Unit
        }
}

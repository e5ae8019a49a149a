/*
 * Saves a captured photo as project media and passes the stored row to the repository for
 * matching. It then updates the project's last-opened time and logs a capture event. All steps
 * after the insert need the generated media id, so they run afterwards. The id is returned.
 */
package app.data

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import np.NPFog

class ProjectMediaSaver(
    private val repository: ProjectRepository,
    private val projectId: Long,
    private val filePath: String,
    private val latitude: Double?,
    private val longitude: Double?,
    private val altitude: Double?,
    private val accuracy: Float?,
    private val tag: String?,
    private val heading: Float?
) {
    suspend operator fun invoke(): Long {
        val dao = repository.mediaDao
        // Sequence numbers continue from the project's highest. If photos are numbered up to 7,
        // the next one is 8. The first photo gets a null max, so it is 1.
        val sequence = (dao.getMaxSequenceNumber(projectId) ?: 0) + 1
        // Each location field may be null. tag is stored as address and heading as bearingDegrees,
        // and the positional nulls and false fill the remaining parameters.
        val media = ProjectMediaEntity(
            0L,
            projectId = projectId,
            type = "PHOTO",
            uri = filePath,
            null,
            latitude = latitude,
            longitude = longitude,
            altitudeMeters = altitude,
            accuracyMeters = accuracy,
            address = tag,
            bearingDegrees = heading,
            sequenceNumber = sequence,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            capturedAt = System.currentTimeMillis()
        )
        val mediaId = dao.insertMedia(media)
        // The entity built before the insert still has id 0, so it is copied with the generated id
        // before matching.
        val storedMedia = media.copy(id = mediaId)
        repository.matchAndStoreMedia(mediaId, storedMedia)
        repository.projectDao.updateLastOpened(projectId, System.currentTimeMillis())
        // The event title is the string resource whose id NPFog.d returns, and the event is linked
        // to the new media id.
        repository.workflowDao.insertTimelineEvent(
            ProjectTimelineEntity(
                projectId = projectId,
                type = "CAPTURE",
                title = repository.appContext.getString(NPFog.d(2140735133)),
                mediaId = mediaId
            )
        )
        return mediaId
    }
}

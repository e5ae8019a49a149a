/*
 * Marks a floor-plan pin as documented, then adds a timeline note about the capture under the same
 * project.
 */
package app.data

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity

class PinCaptureNoteWriter(
    private val repository: ProjectRepository,
    private val floorPlanId: Long,
    private val projectId: Long,
    private val timestamp: Long
) {
    suspend operator fun invoke() {
        // The given timestamp is passed together with the current time. Which pin changes depends
        // on the markPinDocumented query.
        repository.floorPlanDao.markPinDocumented(
            floorPlanId,
            projectId,
            timestamp,
            System.currentTimeMillis()
        )
        // The same timestamp value is stored as the note's mediaId.
        repository.workflowDao.insertTimelineEvent(
            ProjectTimelineEntity(
                projectId = projectId,
                type = "NOTE",
                title = "Photo captured from floor-plan pin",
                mediaId = timestamp
            )
        )
    }
}

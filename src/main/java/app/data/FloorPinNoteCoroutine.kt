/*
 * Records floor-plan pin notes: each call first writes the pin through the repository's floor-plan
 * DAO, then appends a NOTE event to the project's timeline through the workflow DAO.
 */
package app.data

import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import np.NPFog

class FloorPinNoteCoroutine(private val repository: ProjectRepository) {
    suspend fun addPinNote(note: FloorPlanPinEntity) {
        repository.floorPlanDao.insertFloorPlanPin(note)
        // The event text is the string resource given by NPFog.d, formatted with the pin's number.
        repository.workflowDao.insertTimelineEvent(ProjectTimelineEntity(note.projectId, "NOTE", repository.appContext.getString(NPFog.d(2140735110), note.number)))
    }

    suspend fun updatePinNote(pin: FloorPlanPinEntity) {
        // Only this copy is stamped with the current time, and the event below is built from it,
        // so the event also carries the pin's status and media id.
        val updated = pin.copy(updatedAt = System.currentTimeMillis())
        repository.floorPlanDao.updateFloorPlanPin(updated)
        repository.workflowDao.insertTimelineEvent(ProjectTimelineEntity(updated.projectId, "NOTE", repository.appContext.getString(NPFog.d(2140735105), updated.number), updated.status, updated.mediaId))
    }

}

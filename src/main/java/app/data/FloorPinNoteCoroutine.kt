package app.data

import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import np.NPFog

class FloorPinNoteCoroutine : ProjectRepository() {
    suspend fun addPinNote(note: FloorPlanPinEntity) {
        floorPlanDao.insertFloorPlanPin(note)
        // The timeline entry is written after the pin is inserted, so a failed insert leaves no
        // note event.
        workflowDao.insertTimelineEvent(ProjectTimelineEntity(note.projectId, "NOTE", appContext.getString(NPFog.d(2140735110), note.number)))
    }

    suspend fun updatePinNote(pin: FloorPlanPinEntity) {
        // The timestamp is refreshed here, so the caller's updatedAt is always replaced before
        // saving.
        val updated = pin.copy(updatedAt = System.currentTimeMillis())
        floorPlanDao.updateFloorPlanPin(updated)
        workflowDao.insertTimelineEvent(ProjectTimelineEntity(updated.projectId, "NOTE", appContext.getString(NPFog.d(2140735105), updated.number), updated.status, updated.mediaId))
    }

}

/*
 * Adds a numbered pin to an existing floor plan and logs a timeline note that names the pin's
 * number. The number is worked out before the insert, so the pin row and the note carry the same
 * value. The pin's generated id is returned.
 */
package app.data

import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import np.NPFog

class FloorPlanPinCreator(
    private val repository: ProjectRepository,
    private val floorPlan: FloorPlanEntity,
    private val pinX: Float,
    private val pinY: Float
) {
    suspend operator fun invoke(): Long {
        val dao = repository.floorPlanDao
        // Numbering continues from the highest pin on this plan. If the pins go up to 4, the new
        // pin gets 5. A plan with no pins gives a null max, so it starts at 1.
        val pinNumber = (dao.getMaxPinNumber(floorPlan.id) ?: 0) + 1
        // The pin gets the fixed title "Photo point" and the positional values null, "OPEN" and
        // null. createdAt and updatedAt come from two separate clock reads, so they can differ
        // slightly.
        val pinId = dao.insertFloorPlanPin(
            FloorPlanPinEntity(
                0L,
                floorPlanId = floorPlan.id,
                projectId = floorPlan.projectId,
                number = pinNumber,
                xNormalized = pinX,
                yNormalized = pinY,
                title = "Photo point",
                null,
                "OPEN",
                null,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
        )
        // The note title is a formatted string resource that takes pinNumber as its argument, and
        // the plan name goes into detail.
        repository.workflowDao.insertTimelineEvent(
            ProjectTimelineEntity(
                projectId = floorPlan.projectId,
                type = "NOTE",
                title = repository.appContext.getString(NPFog.d(2140735111), pinNumber),
                detail = floorPlan.name
            )
        )
        return pinId
    }
}

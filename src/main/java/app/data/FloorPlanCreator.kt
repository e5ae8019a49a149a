/*
 * Records a new floor plan for a project and logs a matching timeline note. Invoking an instance
 * inserts the plan row first, then the note, and returns the plan's generated id.
 */
package app.data

import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import np.NPFog

class FloorPlanCreator(
    private val repository: ProjectRepository,
    private val projectId: Long,
    private val title: String,
    private val imagePath: String,
    private val index: Int
) {
    suspend operator fun invoke(): Long {
        val dao = repository.floorPlanDao
        val now = System.currentTimeMillis()
        // The 0L id leaves the key for the DAO to assign; index is stored as sourcePage and the
        // single clock read as createdAt.
        val planId = dao.insertFloorPlan(
            FloorPlanEntity(
                0L,
                projectId = projectId,
                name = title,
                imagePath = imagePath,
                sourcePage = index,
                createdAt = now
            )
        )
        // The note title is the string resource whose id NPFog.d returns, and the plan title goes
        // into detail.
        repository.workflowDao.insertTimelineEvent(
            ProjectTimelineEntity(
                projectId = projectId,
                type = "NOTE",
                title = repository.appContext.getString(NPFog.d(2140735104)),
                detail = title
            )
        )
        return planId
    }
}

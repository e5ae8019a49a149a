/*
 * Binds one project id to the repository's DAOs. The load calls return that project's data, each
 * delete call targets a single DAO, and closing or reopening changes the status and then records a
 * STATUS timeline entry.
 */
package app.data

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity

class ProjectStatusCoroutine(
    private val database: ProjectRepository,
    private val projectId: Long
) {

    suspend fun closeProject() {
        val now = System.currentTimeMillis()

        // The third and fourth arguments both come from the clock here, while reopenProject passes
        // null in the third position, so the two status updates differ only in the status text and
        // that slot.
        database.projectDao.updateProjectStatus(projectId, "CLOSED", now, System.currentTimeMillis())

        database.workflowDao.insertTimelineEvent(
            ProjectTimelineEntity(
                projectId = projectId,
                title = "Project closed",
                type = "STATUS"
            )
        )
    }

    suspend fun deleteFloorPlan() = database.floorPlanDao.deleteFloorPlan(projectId)

    suspend fun deleteMediaForProject() = database.mediaDao.deleteMediaByProject(projectId)

    /**
     * Goes only through projectDao; floor plans and media are removed through their own delete
     * calls above.
     */
    suspend fun deleteProject() {
        database.projectDao.deleteProjectById(projectId)
    }

    suspend fun loadChecklist() = database.workflowDao.getChecklistForProject(projectId)

    suspend fun loadFloorPlan() = database.floorPlanDao.getFloorPlans(projectId)

    suspend fun loadProject() = database.projectDao.getProjectById(projectId)

    suspend fun loadRoutePoints() = database.routePointDao.getRoutePoints(projectId)

    suspend fun loadTimelineEvent() = database.workflowDao.getTimeline(projectId)

    suspend fun reopenProject() {
        val now = System.currentTimeMillis()

        database.projectDao.updateProjectStatus(projectId, "ACTIVE", null, now)

        database.workflowDao.insertTimelineEvent(
            ProjectTimelineEntity(
                projectId = projectId,
                title = "Project reopened",
                type = "STATUS"
            )
        )
    }
}

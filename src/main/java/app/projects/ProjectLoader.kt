package app.projects

import android.content.Context
import app.data.ProjectRepository
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity

/** Reads one project by id; null for no id or a deleted project. */
class ProjectLoader(private val context: Context, private val projectId: Long?) {
    /**
     * Passes the application context, never the caller's, to the shared repository.
     */
    suspend fun execute(): ProjectEntity? =
        projectId?.let { ProjectRepository.getInstance(context.applicationContext).projectDao.getProjectById(it) }
}

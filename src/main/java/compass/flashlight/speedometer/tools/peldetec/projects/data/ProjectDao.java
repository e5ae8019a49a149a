package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import app.data.ProjectActionJob;
import app.data.ProjectExportCoroutine;
import app.data.ProjectStatsUpdateJob;
import app.data.ProjectStatusCoroutine;

import app.tasks.DraftSaveTask;

import coroutines.impl.i_2;

/**
 * Room DAO for projects. Observe methods return change streams and the other methods suspend
 * through their last argument.
 */
public interface ProjectDao {

    LiveData observeProjects();

    LiveData observeProject(long id);

    Object getProjectById(long id, ProjectStatusCoroutine projectStatusCoroutine);

    /**
     * Stores the latest location fix for a project along with its capture time, accuracy in metres
     * and update time.
     */
    Object updateProjectLocation(long projectId, float latitude, float longitude, long capturedAt, int accuracyMeters, long updatedAt, ProjectStatsUpdateJob projectStatsUpdateJob);

    Object getProjectSnapshot(long projectId, ProjectStatusCoroutine projectStatusCoroutine);

    Object insertProject(ProjectEntity projectEntity, DraftSaveTask draftSaveTask);

    Object updateProject(ProjectEntity projectEntity, ProjectExportCoroutine projectExportCoroutine);

    Object updateProjectName(long projectId, String name, long updatedAt, ProjectActionJob projectActionJob);

    Object updateProjectStatus(long projectId, ProjectActionJob projectActionJob, String status);

    Object updateLastOpened(long projectId, long timestamp, i_2 continuation);

    Object updateProjectDetails(long projectId, String description, Long timestamp, long updatedAt, i_2 continuation);

    /**
     * The id is a boxed Long, unlike the primitive ids used elsewhere in this DAO, so a null value
     * reaches the query unchanged.
     */
    Object deleteProjectById(Long id, long updatedAt, DraftSaveTask draftSaveTask);

    /**
     * Stamps the project with the current wall-clock time in milliseconds, so callers do not have
     * to supply one.
     */
    static Object markProjectOpened(ProjectDao dao, long projectId, i_2 continuation) {
        return dao.updateLastOpened(projectId, System.currentTimeMillis(), continuation);
    }
}

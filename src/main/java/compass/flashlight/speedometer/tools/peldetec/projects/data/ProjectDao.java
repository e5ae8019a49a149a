package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for projects. Observe methods return change streams and the other methods suspend
 * through their last argument.
 */
public interface ProjectDao {

    LiveData observeProjects();

    LiveData observeProject(long id);

    Object getProjectById(long id, Continuation continuation);

    /**
     * Stores the latest location fix for a project along with its capture time, accuracy in metres
     * and update time.
     */
    Object updateProjectLocation(long projectId, float latitude, float longitude, long capturedAt, int accuracyMeters, long updatedAt, Continuation continuation);

    Object getProjectSnapshot(long projectId, Continuation continuation);

    Object insertProject(ProjectEntity projectEntity, Continuation continuation);

    Object updateProject(ProjectEntity projectEntity, Continuation continuation);

    Object updateProjectName(long projectId, String name, long updatedAt, Continuation continuation);

    Object updateProjectStatus(long projectId, Continuation continuation, String status);

    Object updateLastOpened(long projectId, long timestamp, Continuation continuation);

    Object updateProjectDetails(long projectId, String description, Long timestamp, long updatedAt, Continuation continuation);

    /**
     * The id is a boxed Long, unlike the primitive ids used elsewhere in this DAO, so a null value
     * reaches the query unchanged.
     */
    Object deleteProjectById(Long id, long updatedAt, Continuation continuation);

    /**
     * Stamps the project with the current wall-clock time in milliseconds, so callers do not have
     * to supply one.
     */
    static Object markProjectOpened(ProjectDao dao, long projectId, Continuation continuation) {
        return dao.updateLastOpened(projectId, System.currentTimeMillis(), continuation);
    }
}

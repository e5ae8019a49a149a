package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for projects. Observe methods return change streams and the other methods suspend
 * through their last argument.
 */
public interface ProjectDao {

    /** Every project, most recently updated first. */
    LiveData<List<ProjectEntity>> observeAll();

    LiveData<ProjectEntity> observeProject(long id);

    Object getProjectById(long id, Continuation<? super ProjectEntity> continuation);

    /** Trail projects (every type but SITE_VISIT), most recently updated first. */
    Object getTrailAll(Continuation<? super List<ProjectEntity>> continuation);

    /** Inserts (or replaces) the project and returns its row id. */
    Object insertProject(ProjectEntity projectEntity, Continuation<? super Long> continuation);

    Object updateProject(ProjectEntity projectEntity, Continuation<? super Unit> continuation);

    Object delete(ProjectEntity projectEntity, Continuation<? super Unit> continuation);

    Object deleteProjectById(long id, Continuation<? super Unit> continuation);

    Object updateProjectName(long projectId, String name, long updatedAt, Continuation<? super Unit> continuation);

    /** How many other projects (id differs) already carry this name, ignoring case. */
    Object countProjectsWithName(long excludedId, String name, Continuation<? super Integer> continuation);

    /**
     * Recounts the project's photos and videos from its media rows and stamps the update time.
     */
    Object updateLastOpened(long projectId, long timestamp, Continuation<? super Unit> continuation);

    /**
     * Stores the route totals of a project: distance and elevation gain in metres, duration,
     * number of route points and update time.
     */
    Object updateRouteStats(long projectId, float distanceMeters, float elevationGainMeters, long durationMillis, int routePointCount, long updatedAt, Continuation<? super Unit> continuation);

    /** Closes every walk-log project with route points, except the one whose id is kept (if any). */
    Object closeOtherWalkLogs(Long keptProjectId, long closedAt, Continuation<? super Unit> continuation);

    /**
     * The id comes with the new status, its closing time (null while open) and the update time.
     */
    Object updateProjectStatus(long projectId, String status, Long closedAt, long updatedAt, Continuation<? super Unit> continuation);

    /** Sets the status alone and returns how many rows changed. */
    Object updateProjectStatus(long projectId, String status, Continuation<? super Integer> continuation);

    Object updateProjectTemplate(long projectId, String customTemplateId, long updatedAt, Continuation<? super Unit> continuation);

    /**
     * Stamps the project with the current wall-clock time in milliseconds, so callers do not have
     * to supply one.
     */
    static Object markProjectOpened(ProjectDao dao, long projectId, Continuation<? super Unit> continuation) {
        return dao.updateLastOpened(projectId, System.currentTimeMillis(), continuation);
    }
}

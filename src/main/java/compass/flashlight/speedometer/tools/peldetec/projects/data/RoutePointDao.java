package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import java.util.List;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the recorded route points of a project.
 */
public interface RoutePointDao {

    /** The project's points in recording order. */
    LiveData<List<RoutePointEntity>> observePoints(long projectId);

    Object getRoutePoints(long projectId, Continuation<? super List<RoutePointEntity>> continuation);

    /** Inserts the point and returns its row id. */
    Object insertRoutePoint(RoutePointEntity routePointEntity, Continuation<? super Long> continuation);

    /**
     * Takes a project id, not a point id, so it works on the points of the whole project.
     */
    Object countRoutePoints(long projectId, Continuation<? super Integer> continuation);
}

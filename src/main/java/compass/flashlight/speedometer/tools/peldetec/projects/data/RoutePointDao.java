package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the recorded route points of a project.
 */
public interface RoutePointDao {

    LiveData observeRoutePoints(long projectId);

    Object getRoutePoints(long projectId, Continuation continuation);

    Object insertRoutePoint(RoutePointEntity routePointEntity, Continuation continuation);

    /**
     * Takes a project id, not a point id, so it works on the points of the whole project.
     */
    Object deleteRoutePoint(long projectId, Continuation continuation);
}

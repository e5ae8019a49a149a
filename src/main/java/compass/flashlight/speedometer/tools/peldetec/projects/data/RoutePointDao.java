package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import app.data.ProjectStatusCoroutine;
import app.data.RoutePointSaver;

/**
 * Room DAO for the recorded route points of a project.
 */
public interface RoutePointDao {

    LiveData observeRoutePoints(long projectId);

    Object getRoutePoints(long projectId, ProjectStatusCoroutine projectStatusCoroutine);

    Object insertRoutePoint(RoutePointEntity routePointEntity, RoutePointSaver routePointSaver);

    /**
     * Takes a project id, not a point id, so it works on the points of the whole project.
     */
    Object deleteRoutePoint(long projectId, RoutePointSaver routePointSaver);
}

package app.data;

import androidx.room.RoomDatabase;
import androidx.lifecycle.LiveData;

import actions.DispatchLambda;
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao;
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.ProjectQueryFunction;
import util.DebugLog;

/**
 * Room access for the route points of a project.
 */
public final class RoutePointDaoImpl implements RoutePointDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter routePointInsertAdapter;

    public RoutePointDaoImpl(RoomDatabase database) {
        this.database = database;
        this.routePointInsertAdapter = new EntityInsertAdapter(7);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao
    public final LiveData observeRoutePoints(long id) {
        // Emits again on any change to route_points.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"route_points"}, false, new ProjectQueryFunction(24, id));
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao
    public final Object insertRoutePoint(RoutePointEntity routePointEntity, RoutePointSaver routePointSaver) {
        // The insert result is returned to the caller unchanged.
        return DebugLog.runSuspending(this.database, false, true, new DispatchLambda(this, 6, routePointEntity), routePointSaver);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao
    public final Object findRoutePoints(long id, RoutePointSaver routePointSaver) {
        // findRoutePoints and getRoutePoints run different query functions, 23 and 22, with the
        // same id.
        return DebugLog.runSuspending(this.database, true, false, new ProjectQueryFunction(23, id), routePointSaver);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao
    public final Object getRoutePoints(long id, ProjectStatusCoroutine projectStatusCoroutine) {
        return DebugLog.runSuspending(this.database, true, false, new ProjectQueryFunction(22, id), projectStatusCoroutine);
    }
}

/*
 * Implements RoutePointDao on a RoomDatabase. Route points are inserted through
 * routePointInsertAdapter, and reads and counts go through ProjectQueryFunction with a numeric
 * code and the given id. observePoints returns LiveData that the invalidation tracker re-runs when
 * route_points changes. The other methods suspend through DBUtil.performSuspending: read-only
 * outside a transaction, or writing inside one.
 */
package app.data;

import androidx.room.RoomDatabase;
import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import java.util.List;

import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao;
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.ProjectQueryFunction;

public final class RoutePointDaoImpl implements RoutePointDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter routePointInsertAdapter;

    public RoutePointDaoImpl(RoomDatabase database) {
        this.database = database;
        this.routePointInsertAdapter = new EntityInsertAdapter(7);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao
    public final LiveData<List<RoutePointEntity>> observePoints(long id) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"route_points"}, false, new ProjectQueryFunction(24, id));
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao
    public final Object insertRoutePoint(RoutePointEntity routePointEntity, Continuation<? super Long> routePointSaver) {
        // The insert runs in its own write transaction and delivers the new row id as the Long
        // result.
        return DBUtil.performSuspending(this.database, false, true, (Function1<SQLiteConnection, Long>) connection -> routePointInsertAdapter.insertAndReturnId(connection, routePointEntity), routePointSaver);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao
    public final Object countRoutePoints(long id, Continuation<? super Integer> routePointSaver) {
        // Read-only with no transaction; the Integer comes from the query function with code 23.
        return DBUtil.performSuspending(this.database, true, false, new ProjectQueryFunction(23, id), routePointSaver);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointDao
    public final Object getRoutePoints(long id, Continuation<? super List<RoutePointEntity>> projectStatusCoroutine) {
        return DBUtil.performSuspending(this.database, true, false, new ProjectQueryFunction(22, id), projectStatusCoroutine);
    }
}

package app.data;

import app.tasks.MultiTaskCoroutine;
import androidx.room.RoomDatabase;
import androidx.room.d1_2;
import androidx.lifecycle.LiveData;
import app.database.schema.EntityDeleteUpdateAdapter;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.IdQuery;
import app.database.schema.ProjectDatabaseAction;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDao;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import l7.RoomDbUtil;
import tc.Unit;
import app.coroutines.steps.CoroutineSingletons;
import coroutines.impl.SuspendContinuation;

/**
 * Each suspending call runs its statement through RoomDbUtil.performSuspending; reads pass (true,
 * false) and writes pass (false, true).
 */
public final class ProjectDaoImpl implements ProjectDao {
   public final RoomDatabase __db;
   public final EntityInsertAdapter __insertAdapterOfProjectEntity;
   public final EntityDeleteUpdateAdapter __deleteAdapterOfProjectEntity;

   public ProjectDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertAdapterOfProjectEntity = new EntityInsertAdapter(3);
      this.__deleteAdapterOfProjectEntity = new EntityDeleteUpdateAdapter(5);
   }

   @Override
   public final LiveData getAllProjects() {
      // Emits again whenever the projects table is invalidated, so writes through this DAO refresh
      // observers.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"projects"}, false, new d1_2(7));
   }

   @Override
   public final Object updateProjectName(long id, String name, long updatedAt, TextQueryContinuation continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new ProjectNameUpdate(name, updatedAt, id), continuation);
      // A suspended marker must be passed through unchanged so the coroutine can resume; any
      // finished result is reduced to Unit.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final LiveData observeProjectById(long id) {
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"projects"}, false, new IdQuery(7, id));
   }

   @Override
   public final Object findProject(long id, TextQueryContinuation continuation, String value) {
      // The raw result is returned because the caller needs the found value, not Unit.
      return RoomDbUtil.performSuspending(this.__db, true, false, new ProjectDatabaseAction(1, id, value), continuation);
   }

   @Override
   public final Object insertProject(ProjectEntity project, DraftSaveTask continuation) {
      // The insert result is returned as is, unlike the update wrappers, so any value the write
      // produces reaches the caller.
      return RoomDbUtil.performSuspending(this.__db, false, true, new ProjectEntityWrite(this, project, 1), continuation);
   }

   @Override
   public final Object updateLastOpened(long id, long openedAt, SuspendContinuation continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new IdPairStatement(id, openedAt, 0), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object deleteProjectById(long id, ProjectIdContinuation continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new IdQuery(9, id), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object updateRouteStats(long id, float distanceMeters, float elevationGainMeters, long durationMillis, int routePointCount, long updatedAt, RouteStatsContinuation continuation) {
      // The id is passed last because ProjectStatsUpdate binds it to the final WHERE placeholder.
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new ProjectStatsUpdate(distanceMeters, elevationGainMeters, durationMillis, routePointCount, updatedAt, id), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object setProjectReference(Long value, long id, MultiTaskCoroutine continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new ProjectDatabaseAction(id, value, 3), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object updateProjectStatus(long id, String status, Long timestamp, long updatedAt, SuspendContinuation continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new ProjectStatusUpdate(status, timestamp, updatedAt, id), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object getProjectById(long id, ProjectIdContinuation continuation) {
      // Runs as a read and returns the row result directly.
      return RoomDbUtil.performSuspending(this.__db, true, false, new IdQuery(8, id), continuation);
   }

   @Override
   public final Object updateProject(ProjectEntity project, MultiTaskCoroutine continuation) {
      // The same write helper as insertProject, selected by the trailing 0 instead of 1.
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new ProjectEntityWrite(this, project, 0), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }
}

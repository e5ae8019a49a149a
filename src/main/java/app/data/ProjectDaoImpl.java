/*
 * Handles data access for the projects table. Each DAO method wraps its SQL in a connection
 * callback and hands it to Room, either as LiveData that re-queries when the projects table
 * changes or as a suspending call that returns through the given continuation. Inline lambdas
 * carry the simple statements, while most other calls delegate to small Function1 objects such as
 * ProjectStatsUpdate that bind their captured arguments. readProjects is the shared row mapper for
 * queries that return full project rows, and Unit-returning writes turn the block result into
 * either the suspension marker or Unit.
 */
package app.data;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.lifecycle.LiveData;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.database.schema.EntityDeleteUpdateAdapter;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.ProjectQueryFunction;
import app.database.schema.ProjectDatabaseAction;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDao;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import java.util.ArrayList;
import java.util.List;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

/**
 * Each suspending call runs its statement through DBUtil.performSuspending; reads pass (true,
 * false) and writes pass (false, true).
 */
public final class ProjectDaoImpl implements ProjectDao {
   /**
    * The database whose connections and invalidation tracker every method below uses.
    */
   public final RoomDatabase __db;
   public final EntityInsertAdapter __insertAdapterOfProjectEntity;
   public final EntityDeleteUpdateAdapter __deleteAdapterOfProjectEntity;

   public ProjectDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertAdapterOfProjectEntity = new EntityInsertAdapter(3);
      this.__deleteAdapterOfProjectEntity = new EntityDeleteUpdateAdapter(5);
   }

   @Override
   public final LiveData<List<ProjectEntity>> observeAll() {
      // The false flag runs the query outside a transaction; the LiveData re-runs readProjects
      // whenever the projects table is invalidated, newest updatedAt first.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"projects"}, false, (Function1<SQLiteConnection, List<ProjectEntity>>) connection -> readProjects(connection, "SELECT * FROM projects ORDER BY updatedAt DESC"));
   }

   @Override
   public final Object updateProjectName(long id, String name, long updatedAt, Continuation<? super Unit> continuation) {
      // The lambda captures name, updatedAt and id and binds them to placeholders 1, 2 and 3; an
      // id matching no row changes nothing.
      Object result = DBUtil.performSuspending(this.__db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
         SQLiteStatement statement = connection.prepare("UPDATE projects SET name = ?, updatedAt = ? WHERE id = ?");
         try {
            statement.bindText(1, name);
            statement.bindLong(2, updatedAt);
            statement.bindLong(3, id);
            statement.step();
            return Unit.INSTANCE;
         } finally {
            statement.close();
         }
      }, continuation);
      // If Room suspended, the COROUTINE_SUSPENDED marker must be returned as is so the coroutine
      // machinery resumes the caller later; otherwise the block has finished and the method
      // reports Unit. The same pattern ends every Unit write below.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final LiveData<ProjectEntity> observeProject(long id) {
      // Uses the same invalidation on the projects table as observeAll, with the single-row read
      // delegated to ProjectQueryFunction.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"projects"}, false, new ProjectQueryFunction(7, id));
   }

   @Override
   public final Object countProjectsWithName(long id, String value, Continuation<? super Integer> continuation) {
      // The count comes back as the result of the delegated read and is returned unchanged through
      // the continuation.
      return DBUtil.performSuspending(this.__db, true, false, new ProjectDatabaseAction(1, id, value), continuation);
   }

   @Override
   public final Object insertProject(ProjectEntity project, Continuation<? super Long> continuation) {
      // Unlike the Unit writes, the block result is returned directly, so the Long promised by the
      // signature comes straight from ProjectTransaction; the DAO itself is passed in along with
      // the entity.
      return DBUtil.performSuspending(this.__db, false, true, new ProjectTransaction(this, project, 1), continuation);
   }

   @Override
   public final Object updateLastOpened(long id, long openedAt, Continuation<? super Unit> continuation) {
      Object result = DBUtil.performSuspending(this.__db, false, true, new ProjectMediaTransaction(id, openedAt, 0), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object deleteProjectById(long id, Continuation<? super Unit> continuation) {
      Object result = DBUtil.performSuspending(this.__db, false, true, new ProjectQueryFunction(9, id), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object delete(ProjectEntity project, Continuation<? super Unit> continuation) {
      // Deleting by entity uses only its id, so other field values on the passed object are
      // ignored and the same delete path as deleteProjectById runs.
      return deleteProjectById(project.getId(), continuation);
   }

   @Override
   public final Object updateRouteStats(long id, float distanceMeters, float elevationGainMeters, long durationMillis, int routePointCount, long updatedAt, Continuation<? super Unit> continuation) {
      // The arguments are reordered for ProjectStatsUpdate, which takes the project id last; all
      // totals overwrite the stored ones.
      Object result = DBUtil.performSuspending(this.__db, false, true, new ProjectStatsUpdate(distanceMeters, elevationGainMeters, durationMillis, routePointCount, updatedAt, id), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object closeOtherWalkLogs(Long value, long id, Continuation<? super Unit> continuation) {
      Object result = DBUtil.performSuspending(this.__db, false, true, new ProjectDatabaseAction(id, value, 3), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object updateProjectStatus(long id, String status, Long timestamp, long updatedAt, Continuation<? super Unit> continuation) {
      Object result = DBUtil.performSuspending(this.__db, false, true, new CloseProjectTransaction(status, timestamp, updatedAt, id), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object updateProjectStatus(long id, String status, Continuation<? super Integer> continuation) {
      // This overload returns the block result directly, which is the Integer read back after the
      // UPDATE.
      return DBUtil.performSuspending(this.__db, false, true, (Function1<SQLiteConnection, Integer>) connection -> {
         SQLiteStatement statement = connection.prepare("UPDATE projects SET status = ? WHERE id = ?");
         try {
            statement.bindText(1, status);
            statement.bindLong(2, id);
            statement.step();
         } finally {
            statement.close();
         }
         // This is read after the statement is closed but on the same connection, so it reflects
         // this UPDATE; 0 means no project had the given id.
         return SQLiteConnectionUtil.getTotalChangedRows(connection);
      }, continuation);
   }

   @Override
   public final Object updateProjectTemplate(long id, String customTemplateId, long updatedAt, Continuation<? super Unit> continuation) {
      Object result = DBUtil.performSuspending(this.__db, false, true, new UpdateProjectTemplateTransaction(customTemplateId, updatedAt, id), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object getProjectById(long id, Continuation<? super ProjectEntity> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, new ProjectQueryFunction(8, id), continuation);
   }

   @Override
   public final Object getTrailAll(Continuation<? super List<ProjectEntity>> continuation) {
      // Uses the same mapping as observeAll, but as a one-shot read that leaves out rows whose
      // type is SITE_VISIT.
      return DBUtil.performSuspending(this.__db, true, false, (Function1<SQLiteConnection, List<ProjectEntity>>) connection -> readProjects(connection, "SELECT * FROM projects WHERE type != 'SITE_VISIT' ORDER BY updatedAt DESC"), continuation);
   }

   @Override
   public final Object updateProject(ProjectEntity project, Continuation<? super Unit> continuation) {
      // Runs the same ProjectTransaction as insertProject with the extra int 0; here the result is
      // turned into Unit.
      Object result = DBUtil.performSuspending(this.__db, false, true, new ProjectTransaction(this, project, 0), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   /** Reads every row of a projects query; nullable columns are checked with isNull first. */
   static List<ProjectEntity> readProjects(SQLiteConnection connection, String sql) {
      // The caller's SQL decides filtering and order; the statement is owned here and closed in
      // finally.
      SQLiteStatement statement = connection.prepare(sql);
      try {
         // Column positions are looked up by name once before the loop, so SELECT * works whatever
         // the column order; a missing column throws before any row is read.
         int id = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
         int name = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
         int type = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
         int status = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "status");
         int category = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
         int clientRef = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "clientRef");
         int stampPresetId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "stampPresetId");
         int customTemplateId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "customTemplateId");
         int notes = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "notes");
         int photoCount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "photoCount");
         int videoCount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "videoCount");
         int distanceMeters = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "distanceMeters");
         int elevationGainMeters = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "elevationGainMeters");
         int durationMillis = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "durationMillis");
         int routePointCount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "routePointCount");
         int createdAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
         int updatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
         int closedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "closedAt");
         List<ProjectEntity> list = new ArrayList<>();
         while (statement.step()) {
            // Columns the schema guarantees are read directly. The type text goes through
            // ProjectType.valueOf, which throws IllegalArgumentException for any name not in the
            // enum. Numeric columns are narrowed: a stored distance of 1523.75 becomes 1523.75f,
            // and counts become int.
            list.add(new ProjectEntity(statement.getLong(id), statement.getText(name), ProjectType.valueOf(statement.getText(type)), statement.getText(status), statement.getText(category),
                  statement.isNull(clientRef) ? null : statement.getText(clientRef), statement.getText(stampPresetId),
                  statement.isNull(customTemplateId) ? null : statement.getText(customTemplateId), statement.isNull(notes) ? null : statement.getText(notes),
                  (int) statement.getLong(photoCount), (int) statement.getLong(videoCount), (float) statement.getDouble(distanceMeters), (float) statement.getDouble(elevationGainMeters),
                  statement.getLong(durationMillis), (int) statement.getLong(routePointCount), statement.getLong(createdAt), statement.getLong(updatedAt),
                  statement.isNull(closedAt) ? null : statement.getLong(closedAt)));
         }
         // An empty result gives an empty list, never null.
         return list;
      } finally {
         statement.close();
      }
   }
}

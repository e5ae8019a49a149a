/*
 * Handles data access for project media. Queries on project_media are wrapped as connection
 * callbacks and run by Room, either as LiveData tied to that table or as suspending reads and
 * writes. Several methods delegate to small Function1 classes such as MediaLocationUpdate, while
 * inline lambdas and the private write helper handle single statements. readMedia maps full rows
 * for every SELECT * query, with the text and nLong helpers turning SQL NULL into Java null. Unit
 * writes turn the block result into either the suspension marker or Unit, as in ProjectDaoImpl.
 */
package app.data;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.lifecycle.LiveData;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.ProjectQueryFunction;
import app.database.schema.ProjectDatabaseAction;
import compass.flashlight.speedometer.tools.peldetec.projects.data.MediaIdWithData;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaDao;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class ProjectMediaDaoImpl implements ProjectMediaDao {
   public final RoomDatabase __db;
   public final EntityInsertAdapter __insertAdapterOfProjectMediaEntity;

   public ProjectMediaDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertAdapterOfProjectMediaEntity = new EntityInsertAdapter(4);
   }

   @Override
   public final LiveData<List<ProjectMediaEntity>> observeMediaByProject(long projectId) {
      // The LiveData re-runs the delegated query whenever project_media is invalidated; changes to
      // other tables do not refresh it.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"project_media"}, false, new ProjectQueryFunction(10, projectId));
   }

   @Override
   public final Object assignComparison(long id, String comparisonGroupId, String comparisonRole, Continuation<? super Unit> continuation) {
      // The arguments are reordered for MediaComparisonUpdate, which takes the media id last; a
      // null groupId clears the grouping.
      Object result = DBUtil.performSuspending(this.__db, false, true, new MediaComparisonUpdate(comparisonGroupId, comparisonRole, id), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object deleteMediaById(long id, Continuation<? super Unit> continuation) {
      Object result = DBUtil.performSuspending(this.__db, false, true, new ProjectQueryFunction(11, id), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object getGeotaggedMediaByUris(List<String> uris, Continuation<? super List<ProjectMediaEntity>> continuation) {
      // The IN list needs one placeholder per uri: for three uris the SQL reads 'uri IN (?,?,?)',
      // and no comma follows the last one.
      StringBuilder builder = new StringBuilder("SELECT * FROM project_media WHERE uri IN (");
      int size = uris.size();

      for(int i = 0; i < size; ++i) {
         builder.append("?");
         if (i < size - 1) {
            builder.append(",");
         }
      }

      // Only rows with both coordinates are returned; rows missing either latitude or longitude
      // are filtered out even when their uri matches.
      builder.append(") AND latitude IS NOT NULL AND longitude IS NOT NULL");
      // sql and size are fixed before the lambda, which captures them along with the list, so the
      // list must keep its size until Room runs the block.
      String sql = builder.toString();
      return DBUtil.performSuspending(this.__db, true, false, (Function1<SQLiteConnection, List<ProjectMediaEntity>>) connection -> {
         SQLiteStatement statement = connection.prepare(sql);
         try {
            for (int i = 0; i < size; i++) {
               // SQLite parameters are 1-based, so uri i goes to placeholder i + 1.
               statement.bindText(i + 1, uris.get(i));
            }
            // readMedia steps the bound statement to the end; closing stays with this lambda.
            return readMedia(statement);
         } finally {
            statement.close();
         }
      }, continuation);
   }

   @Override
   public final Object clearCover(long projectId, Continuation<? super Unit> continuation) {
      Object result = DBUtil.performSuspending(this.__db, false, true, new ProjectQueryFunction(13, projectId), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object getAllGeotaggedMedia(Continuation<? super List<ProjectMediaEntity>> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, (Function1<SQLiteConnection, List<ProjectMediaEntity>>) connection -> {
         // This read is not filtered by project and returns every geotagged media row in the
         // database.
         SQLiteStatement statement = connection.prepare("SELECT * FROM project_media WHERE latitude IS NOT NULL AND longitude IS NOT NULL");
         try {
            return readMedia(statement);
         } finally {
            statement.close();
         }
      }, continuation);
   }

   @Override
   public final Object updateAnalysis(long id, String captureGroup, Integer qualityScore, Long perceptualHash, Long duplicateOfMediaId, String caption, Continuation<? super Unit> continuation) {
      // The argument order changes here too, with the id moving last for MediaQualityUpdate.
      Object result = DBUtil.performSuspending(this.__db, false, true, new MediaQualityUpdate(captureGroup, qualityScore, perceptualHash, duplicateOfMediaId, caption, id), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object getOtherProjectMedia(long id, long otherId, Continuation<? super List<ProjectMediaEntity>> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, new ProjectMediaTransaction(id, otherId, 1), continuation);
   }

   @Override
   public final Object getMaxSequenceNumber(long projectId, Continuation<? super Integer> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, new ProjectQueryFunction(12, projectId), continuation);
   }

   @Override
   public final Object insertMedia(ProjectMediaEntity media, Continuation<? super Long> continuation) {
      // The id returned by the insert adapter is passed straight through as the Long result and is
      // not turned into Unit.
      return DBUtil.performSuspending(this.__db, false, true, (Function1<SQLiteConnection, Long>) connection -> __insertAdapterOfProjectMediaEntity.insertAndReturnId(connection, media), continuation);
   }

   @Override
   public final Object updateMediaLocation(long id, String room, String floorLabel, String tagsCsv, Continuation<? super Unit> continuation) {
      Object result = DBUtil.performSuspending(this.__db, false, true, new MediaLocationUpdate(id, room, floorLabel, tagsCsv), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object getComparisonMedia(long id, String value, Continuation<? super List<ProjectMediaEntity>> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, new ProjectDatabaseAction(id, value, 2), continuation);
   }

   @Override
   public final Object getMediaByProject(long id, Continuation<? super List<ProjectMediaEntity>> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, new ProjectQueryFunction(16, id), continuation);
   }

   @Override
   public final Object getCoverMedia(long id, Continuation<? super ProjectMediaEntity> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, new ProjectQueryFunction(15, id), continuation);
   }

   @Override
   public final Object setCover(long id, Continuation<? super Unit> continuation) {
      Object result = DBUtil.performSuspending(this.__db, false, true, new ProjectQueryFunction(14, id), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public final Object updateMediaLabel(long id, String label, Continuation<? super Unit> continuation) {
      // Writes the label into captureGroup, the same column updateAnalysis sets.
      return write("UPDATE project_media SET captureGroup = ? WHERE id = ?", continuation, label, id);
   }

   @Override
   public final Object deleteMediaByProject(long projectId, Continuation<? super Unit> continuation) {
      // The long id is boxed to Long, which write binds with bindLong.
      return write("DELETE FROM project_media WHERE projectId = ?", continuation, projectId);
   }

   @Override
   public final Object deleteMediaByUri(String uri, long projectId, Continuation<? super Unit> continuation) {
      return write("DELETE FROM project_media WHERE uri = ? AND projectId = ?", continuation, uri, projectId);
   }

   @Override
   public final Object updateProjectCounters(long mediaId, Continuation<? super Unit> continuation) {
      // Recounts both media totals for the project that owns mediaId, using subqueries over
      // project_media. The media row must still exist when this runs: once it is deleted, the
      // inner SELECT yields NULL, no project matches and no counts change. A project holding 4
      // PHOTO rows and 1 VIDEO row gets photoCount 4 and videoCount 1.
      return write("UPDATE projects SET photoCount = (SELECT COUNT(*) FROM project_media m WHERE m.projectId = projects.id AND m.type = 'PHOTO'), "
            + "videoCount = (SELECT COUNT(*) FROM project_media m WHERE m.projectId = projects.id AND m.type = 'VIDEO') "
            + "WHERE id = (SELECT projectId FROM project_media WHERE id = ?)", continuation, mediaId);
   }

   @Override
   public final Object countMediaByProject(long projectId, Continuation<? super Integer> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, (Function1<SQLiteConnection, Integer>) connection -> {
         SQLiteStatement statement = connection.prepare("SELECT COUNT(*) FROM project_media WHERE projectId = ?");
         try {
            statement.bindLong(1, projectId);
            // COUNT(*) produces a row even for an unknown project, giving 0; the fallback also
            // returns 0 if no row is stepped.
            return statement.step() ? (int) statement.getLong(0) : 0;
         } finally {
            statement.close();
         }
      }, continuation);
   }

   @Override
   public final Object getMediaById(long id, Continuation<? super ProjectMediaEntity> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, (Function1<SQLiteConnection, ProjectMediaEntity>) connection -> {
         SQLiteStatement statement = connection.prepare("SELECT * FROM project_media WHERE id = ?");
         try {
            statement.bindLong(1, id);
            List<ProjectMediaEntity> rows = readMedia(statement);
            // The full mapper is reused and only the first row is kept; no match returns null.
            return rows.isEmpty() ? null : rows.get(0);
         } finally {
            statement.close();
         }
      }, continuation);
   }

   @Override
   public final Object getMediaIdsWithDataForProject(long projectId, Continuation<? super List<MediaIdWithData>> continuation) {
      return DBUtil.performSuspending(this.__db, true, false, (Function1<SQLiteConnection, List<MediaIdWithData>>) connection -> {
         // Columns are read by position, so the SELECT list order (id, uri, latitude, longitude,
         // altitudeMeters) must stay in step with the indexes below; only PHOTO rows are read,
         // oldest capture first.
         SQLiteStatement s = connection.prepare("SELECT id, uri, latitude, longitude, altitudeMeters FROM project_media WHERE projectId = ? AND type = 'PHOTO' ORDER BY capturedAt ASC");
         try {
            s.bindLong(1, projectId);
            List<MediaIdWithData> list = new ArrayList<>();
            while (s.step()) {
               // uri and the three coordinates may be NULL and map to null; id is read directly.
               list.add(new MediaIdWithData(s.getLong(0), text(s, 1), s.isNull(2) ? null : s.getDouble(2),
                     s.isNull(3) ? null : s.getDouble(3), s.isNull(4) ? null : s.getDouble(4)));
            }
            return list;
         } finally {
            s.close();
         }
      }, continuation);
   }

   /** Runs one write statement with its values bound in order (text or whole numbers). */
   private Object write(String sql, Continuation<? super Unit> continuation, Object... values) {
      Object result = DBUtil.performSuspending(this.__db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
         SQLiteStatement statement = connection.prepare(sql);
         try {
            // Parameter i + 1 takes values[i]. Each value must be a String or a Long, since
            // anything else, including null or an Integer, fails the cast to Long.
            for (int i = 0; i < values.length; i++) {
               if (values[i] instanceof String) statement.bindText(i + 1, (String) values[i]);
               else statement.bindLong(i + 1, (Long) values[i]);
            }
            statement.step();
            return Unit.INSTANCE;
         } finally {
            statement.close();
         }
      }, continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   /** Reads every row of a project_media query; nullable columns are checked with isNull first. */
   static List<ProjectMediaEntity> readMedia(SQLiteStatement s) {
      // names lists the columns in ProjectMediaEntity constructor order, so c[i] is the position
      // of names[i] in the result. Adding a column means inserting it at the same slot in both
      // this array and the constructor call.
      String[] names = {"id", "projectId", "type", "uri", "caption", "latitude", "longitude", "altitudeMeters", "accuracyMeters", "address", "bearingDegrees", "sequenceNumber", "routePointIndex", "videoDurationMillis", "sourceMediaId", "variantKind", "comparisonGroupId", "comparisonRole", "editedAt", "room", "floorLabel", "tagsCsv", "captureGroup", "qualityScore", "perceptualHash", "duplicateOfMediaId", "isCover", "capturedAt"};
      int[] c = new int[names.length];
      for (int i = 0; i < names.length; i++) {
         // Throws if the query lacks any listed column, so callers must select every column named
         // above.
         c[i] = SQLiteStatementUtil.getColumnIndexOrThrow(s, names[i]);
      }
      List<ProjectMediaEntity> list = new ArrayList<>();
      while (s.step()) {
         // isCover is stored as an integer and becomes true for any nonzero value; accuracyMeters
         // and bearingDegrees are narrowed to float, and sequenceNumber to int. The statement is
         // left open for the caller to close.
         list.add(new ProjectMediaEntity(s.getLong(c[0]), s.getLong(c[1]), s.getText(c[2]), s.getText(c[3]), text(s, c[4]),
               s.isNull(c[5]) ? null : s.getDouble(c[5]), s.isNull(c[6]) ? null : s.getDouble(c[6]), s.isNull(c[7]) ? null : s.getDouble(c[7]),
               s.isNull(c[8]) ? null : (float) s.getDouble(c[8]), text(s, c[9]), s.isNull(c[10]) ? null : (float) s.getDouble(c[10]),
               (int) s.getLong(c[11]), s.isNull(c[12]) ? null : (int) s.getLong(c[12]), nLong(s, c[13]), nLong(s, c[14]),
               text(s, c[15]), text(s, c[16]), text(s, c[17]), nLong(s, c[18]), text(s, c[19]), text(s, c[20]), text(s, c[21]), text(s, c[22]),
               s.isNull(c[23]) ? null : (int) s.getLong(c[23]), nLong(s, c[24]), nLong(s, c[25]), ((int) s.getLong(c[26])) != 0, s.getLong(c[27])));
      }
      return list;
   }

   private static String text(SQLiteStatement s, int index) {
      // Turns SQL NULL into Java null instead of whatever getText would return for a NULL column.
      return s.isNull(index) ? null : s.getText(index);
   }

   private static Long nLong(SQLiteStatement s, int index) {
      // Keeps NULL distinct from a stored 0, which getLong alone cannot tell apart.
      return s.isNull(index) ? null : s.getLong(index);
   }
}

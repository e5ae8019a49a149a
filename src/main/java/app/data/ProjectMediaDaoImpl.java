package app.data;

import app.tasks.ComparisonContinuation;
import app.tasks.MultiTaskCoroutine;
import actions.DispatchLambda;
import androidx.room.RoomDatabase;
import androidx.room.d1_2;
import androidx.lifecycle.LiveData;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.IdQuery;
import app.database.schema.ProjectDatabaseAction;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaDao;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;
import compass.flashlight.speedometer.utils.Command;
import l7.RoomDbUtil;
import tc.Unit;
import app.coroutines.steps.CoroutineSingletons;
import coroutines.impl.CoroutineContinuation;
import coroutines.impl.SuspendContinuation;

import java.util.ArrayList;

/**
 * Media reads run through performSuspending as reads, and updates run as writes.
 */
public final class ProjectMediaDaoImpl implements ProjectMediaDao {
   public final RoomDatabase __db;
   public final EntityInsertAdapter __insertAdapterOfProjectMediaEntity;

   public ProjectMediaDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertAdapterOfProjectMediaEntity = new EntityInsertAdapter(4);
   }

   @Override
   public final LiveData observeMediaForProject(long projectId) {
      // Re-emits only when project_media is invalidated, not when other tables change.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"project_media"}, false, new IdQuery(10, projectId));
   }

   @Override
   public final Object updateComparison(long id, String comparisonGroupId, String comparisonRole, ComparisonContinuation continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new MediaComparisonUpdate(comparisonGroupId, comparisonRole, id), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object deleteMediaById(long id, MediaDeleteContinuation continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new IdQuery(11, id), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object getGeotaggedMediaByUris(ArrayList uris, MultiTaskCoroutine continuation) {
      // The IN list gets one "?" per uri, so each uri is bound as its own parameter. For example,
      // 3 uris give "IN (?,?,?)".
      StringBuilder builder = new StringBuilder("SELECT * FROM project_media WHERE uri IN (");
      int size = uris.size();

      for(int i = 0; i < size; ++i) {
         builder.append("?");
         // A comma is added after every placeholder except the last.
         if (i < size - 1) {
            builder.append(",");
         }
      }

      // Only media that has both coordinates is returned.
      builder.append(") AND latitude IS NOT NULL AND longitude IS NOT NULL");
      String sql = builder.toString();
      // The finished SQL and the uri list are passed together; their order must match the
      // placeholders.
      return RoomDbUtil.performSuspending(this.__db, true, false, new DispatchLambda(sql, 3, uris), continuation);
   }

   @Override
   public final Object updateMediaForProject(long id, CoroutineContinuation continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new IdQuery(13, id), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object getAllMedia(androidx.work.e_2 continuation) {
      return RoomDbUtil.performSuspending(this.__db, true, false, new d1_2(8), continuation);
   }

   @Override
   public final Object getMediaByUri(String uri, MultiTaskCoroutine continuation) {
      return RoomDbUtil.performSuspending(this.__db, true, false, new Command(uri, 1), continuation);
   }

   @Override
   public final Object updateMediaQualityAndDedup(long id, String captureGroup, Integer qualityScore, Long perceptualHash, Long duplicateOfMediaId, String caption, MediaWorkContinuation continuation) {
      // The id is passed last here because MediaQualityUpdate binds it to the WHERE placeholder.
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new MediaQualityUpdate(captureGroup, qualityScore, perceptualHash, duplicateOfMediaId, caption, id), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object getMedia(long id, long otherId, MediaWorkContinuation continuation) {
      return RoomDbUtil.performSuspending(this.__db, true, false, new IdPairStatement(id, otherId, 1), continuation);
   }

   @Override
   public final Object getMediaForProject(long projectId, SuspendContinuation continuation) {
      return RoomDbUtil.performSuspending(this.__db, true, false, new IdQuery(12, projectId), continuation);
   }

   @Override
   public final Object insertMedia(ProjectMediaEntity media, SuspendContinuation continuation) {
      // The insert result is returned as is, not reduced to Unit.
      return RoomDbUtil.performSuspending(this.__db, false, true, new DispatchLambda(this, 2, media), continuation);
   }

   @Override
   public final Object updateMediaLocation(long id, String room, String floorLabel, String tagsCsv, MediaLocationContinuation continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new MediaLocationUpdate(id, room, floorLabel, tagsCsv), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public final Object findMedia(long id, TextQueryContinuation continuation, String value) {
      return RoomDbUtil.performSuspending(this.__db, true, false, new ProjectDatabaseAction(id, value, 2), continuation);
   }

   @Override
   public final Object getMediaById(long id, SuspendContinuation continuation) {
      return RoomDbUtil.performSuspending(this.__db, true, false, new IdQuery(16, id), continuation);
   }

   @Override
   public final Object getMediaSnapshot(long id, MediaWorkContinuation continuation) {
      return RoomDbUtil.performSuspending(this.__db, true, false, new IdQuery(15, id), continuation);
   }

   @Override
   public final Object updateMediaById(long id, CoroutineContinuation continuation) {
      Object result = RoomDbUtil.performSuspending(this.__db, false, true, new IdQuery(14, id), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }
}

/*
 * Implements FloorPlanDao on a RoomDatabase by wrapping each read or write as a function of an
 * SQLiteConnection. Those functions go either to DBUtil.performSuspending or to the invalidation
 * tracker's createLiveData. Entity writes use FloorPlanTransaction and FloorPlanPinTransaction,
 * which pick one of the adapter fields below by an operation code. Id-based queries use
 * ProjectQueryFunction with a numeric code. Reads pass isReadOnly true with no transaction, writes
 * pass isReadOnly false inside a transaction, and suspending methods return either the result or
 * the coroutine-suspended marker.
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

import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanDao;
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity;
import app.database.schema.EntityDeleteUpdateAdapter;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.ProjectQueryFunction;

public final class FloorPlanDaoImpl implements FloorPlanDao {
    public final RoomDatabase database;
    /**
     * FloorPlanTransaction operation 0 uses this to insert a plan and return its new row id.
     */
    public final EntityInsertAdapter floorPlanInsertAdapter;
    public final EntityInsertAdapter pinInsertAdapter;
    /**
     * FloorPlanTransaction sends every operation other than 0 here;
     * deleteFloorPlan(FloorPlanEntity) reaches it with operation 1.
     */
    public final EntityDeleteUpdateAdapter floorPlanUpdateAdapter;
    /**
     * Used for FloorPlanPinTransaction operation 0, which updateFloorPlanPin requests.
     */
    public final EntityDeleteUpdateAdapter pinUpsertAdapter;
    /**
     * Used for FloorPlanPinTransaction's default branch, which deleteFloorPlanPin reaches with
     * operation 2.
     */
    public final EntityDeleteUpdateAdapter pinDeleteAdapter;

    public FloorPlanDaoImpl(RoomDatabase database) {
        this.database = database;
        this.floorPlanInsertAdapter = new EntityInsertAdapter(1);
        this.pinInsertAdapter = new EntityInsertAdapter(2);
        this.floorPlanUpdateAdapter = new EntityDeleteUpdateAdapter(2);
        this.pinUpsertAdapter = new EntityDeleteUpdateAdapter(4);
        this.pinDeleteAdapter = new EntityDeleteUpdateAdapter(3);
    }

    @Override
    public final LiveData<List<FloorPlanPinEntity>> observeFloorPlanPins(long id) {
        // The LiveData re-runs the query function whenever the floor_plan_pins table is
        // invalidated; false means the query runs outside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"floor_plan_pins"}, false, new ProjectQueryFunction(5, id));
    }

    @Override
    public final LiveData<List<FloorPlanEntity>> observeFloorPlans(long id) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"project_floor_plans"}, false, new ProjectQueryFunction(2, id));
    }

    @Override
    public final Object getPinsForProject(long id, Continuation<? super List<FloorPlanPinEntity>> projectStatusCoroutine) {
        return DBUtil.performSuspending(this.database, true, false, new ProjectQueryFunction(3, id), projectStatusCoroutine);
    }

    @Override
    public final Object deleteFloorPlan(FloorPlanEntity floorPlanEntity, Continuation<? super Unit> exportAction) {
        Object result = DBUtil.performSuspending(this.database, false, true, new FloorPlanTransaction(this, floorPlanEntity, 1), exportAction);
        // When Room has to suspend, the marker is returned so the caller suspends too; otherwise
        // the block's result is replaced by Unit.INSTANCE.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object deleteFloorPlan(long projectId, Continuation<? super Unit> continuation) {
        // Deletes every floor plan whose projectId matches, in one write transaction; a project
        // with no plans simply deletes no rows.
        Object result = DBUtil.performSuspending(this.database, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            androidx.sqlite.SQLiteStatement statement = connection.prepare("DELETE FROM project_floor_plans WHERE projectId = ?");
            try {
                statement.bindLong(1, projectId);
                statement.step();
                return Unit.INSTANCE;
            } finally {
                statement.close();
            }
        }, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public final Object insertFloorPlan(FloorPlanEntity floorPlanEntity, Continuation<? super Long> floorPlanCreator) {
        // The Long delivered to the continuation is the row id from floorPlanInsertAdapter, so the
        // result is passed through without mapping to Unit.
        return DBUtil.performSuspending(this.database, false, true, new FloorPlanTransaction(this, floorPlanEntity, 0), floorPlanCreator);
    }

    @Override
    public final Object getFloorPlans(long id, Continuation<? super List<FloorPlanEntity>> projectStatusCoroutine) {
        return DBUtil.performSuspending(this.database, true, false, new ProjectQueryFunction(4, id), projectStatusCoroutine);
    }

    @Override
    public final Object markPinDocumented(long pinId, long projectId, long mediaId, long updatedAt, Continuation<? super Unit> pinCaptureNoteWriter) {
        // The argument order differs from this method's own: the transaction takes mediaId,
        // updatedAt, pinId, projectId.
        Object result = DBUtil.performSuspending(this.database, false, true, new MarkPinDocumentedTransaction(mediaId, updatedAt, pinId, projectId), pinCaptureNoteWriter);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object updateFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, Continuation<? super Unit> floorPinNoteCoroutine) {
        Object result = DBUtil.performSuspending(this.database, false, true, new FloorPlanPinTransaction(this, floorPlanPinEntity, 0), floorPinNoteCoroutine);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object deleteFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, Continuation<? super Unit> floorPinNoteCoroutine) {
        Object result = DBUtil.performSuspending(this.database, false, true, new FloorPlanPinTransaction(this, floorPlanPinEntity, 2), floorPinNoteCoroutine);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object insertFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, Continuation<? super Long> floorPlanPinCreator) {
        // Operation 1 makes FloorPlanPinTransaction return the inserted pin's row id.
        return DBUtil.performSuspending(this.database, false, true, new FloorPlanPinTransaction(this, floorPlanPinEntity, 1), floorPlanPinCreator);
    }

    @Override
    public final Object getMaxPinNumber(long id, Continuation<? super Integer> floorPlanPinCreator) {
        // A read-only call whose Integer result comes from the query function with code 6.
        return DBUtil.performSuspending(this.database, true, false, new ProjectQueryFunction(6, id), floorPlanPinCreator);
    }
}

package app.data;

import androidx.room.RoomDatabase;
import androidx.lifecycle.LiveData;

import actions.ExportAction;
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanDao;
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity;
import core.Unit;
import app.coroutines.steps.CoroutineSingletons;
import app.database.schema.EntityDeleteUpdateAdapter;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.ProjectQueryFunction;
import util.DebugLog;

/**
 * Room access for floor plans and their pins; each call runs a transaction or query object on the
 * database.
 */
public final class FloorPlanDaoImpl implements FloorPlanDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter floorPlanInsertAdapter;
    public final EntityInsertAdapter pinInsertAdapter;
    public final EntityDeleteUpdateAdapter floorPlanUpdateAdapter;
    public final EntityDeleteUpdateAdapter pinUpsertAdapter;
    public final EntityDeleteUpdateAdapter pinDeleteAdapter;

    public FloorPlanDaoImpl(RoomDatabase database) {
        this.database = database;
        // The numbers passed to the adapters pick which entity and statement each adapter handles.
        this.floorPlanInsertAdapter = new EntityInsertAdapter(1);
        this.pinInsertAdapter = new EntityInsertAdapter(2);
        this.floorPlanUpdateAdapter = new EntityDeleteUpdateAdapter(2);
        this.pinUpsertAdapter = new EntityDeleteUpdateAdapter(3);
        this.pinDeleteAdapter = new EntityDeleteUpdateAdapter(4);
    }

    @Override
    public final LiveData observeFloorPlanPins(long id) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"floor_plan_pins"}, false, new ProjectQueryFunction(5, id));
    }

    @Override
    public final LiveData observeFloorPlans(long id) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"project_floor_plans"}, false, new ProjectQueryFunction(2, id));
    }

    @Override
    public final Object getFloorPlans(long id, ProjectStatusCoroutine projectStatusCoroutine) {
        // Reads pass true, false to runSuspending and writes pass false, true.
        return DebugLog.runSuspending(this.database, true, false, new ProjectQueryFunction(3, id), projectStatusCoroutine);
    }

    @Override
    public final Object updateFloorPlan(FloorPlanEntity floorPlanEntity, ExportAction exportAction) {
        Object result = DebugLog.runSuspending(this.database, false, true, new FloorPlanTransaction(this, floorPlanEntity, 1), exportAction);
        // A suspended result is passed back unchanged so the caller can resume later; otherwise
        // the row result is replaced by Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object insertFloorPlan(FloorPlanEntity floorPlanEntity, FloorPlanCreator floorPlanCreator) {
        // Returns the new row id rather than Unit, so the result is not replaced.
        return DebugLog.runSuspending(this.database, false, true, new FloorPlanTransaction(this, floorPlanEntity, 0), floorPlanCreator);
    }

    @Override
    public final Object getFloorPlanById(long id, ProjectStatusCoroutine projectStatusCoroutine) {
        return DebugLog.runSuspending(this.database, true, false, new ProjectQueryFunction(4, id), projectStatusCoroutine);
    }

    @Override
    public final Object markPinDocumented(long pinId, long projectId, long mediaId, long updatedAt, PinCaptureNoteWriter pinCaptureNoteWriter) {
        Object result = DebugLog.runSuspending(this.database, false, true, new MarkPinDocumentedTransaction(mediaId, updatedAt, pinId, projectId), pinCaptureNoteWriter);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object updateFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, FloorPinNoteCoroutine floorPinNoteCoroutine) {
        Object result = DebugLog.runSuspending(this.database, false, true, new FloorPlanPinTransaction(this, floorPlanPinEntity, 0), floorPinNoteCoroutine);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object deleteFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, FloorPinNoteCoroutine floorPinNoteCoroutine) {
        Object result = DebugLog.runSuspending(this.database, false, true, new FloorPlanPinTransaction(this, floorPlanPinEntity, 2), floorPinNoteCoroutine);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object insertFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, FloorPlanPinCreator floorPlanPinCreator) {
        return DebugLog.runSuspending(this.database, false, true, new FloorPlanPinTransaction(this, floorPlanPinEntity, 1), floorPlanPinCreator);
    }

    @Override
    public final Object getFloorPlanPins(long id, FloorPlanPinCreator floorPlanPinCreator) {
        return DebugLog.runSuspending(this.database, true, false, new ProjectQueryFunction(6, id), floorPlanPinCreator);
    }
}

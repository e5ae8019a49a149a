/*
 * Implements ProjectWorkflowDao for a project's checklist items and timeline events on a
 * RoomDatabase. Observers get LiveData from the invalidation tracker, re-queried when
 * project_checklist_items or project_timeline changes. One-shot reads and writes go through
 * DBUtil.performSuspending: reads are read-only without a transaction, and writes run inside one.
 * Checklist deletes and updates go through ChecklistItemTransaction, which picks one of this
 * class's adapter fields, and id-based queries use ProjectQueryFunction with a numeric code.
 */
package app.data;

import androidx.room.RoomDatabase;
import androidx.lifecycle.LiveData;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import app.database.schema.EntityDeleteUpdateAdapter;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.ProjectQueryFunction;

import java.util.List;

public final class ProjectWorkflowDaoImpl implements ProjectWorkflowDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter checklistInsertAdapter;
    public final EntityInsertAdapter timelineInsertAdapter;
    /**
     * ChecklistItemTransaction uses this for every operation other than 0.
     */
    public final EntityDeleteUpdateAdapter checklistUpdateAdapter;
    /**
     * ChecklistItemTransaction uses this for operation 0.
     */
    public final EntityDeleteUpdateAdapter checklistDeleteAdapter;

    public ProjectWorkflowDaoImpl(RoomDatabase database) {
        this.database = database;
        this.checklistInsertAdapter = new EntityInsertAdapter(5);
        this.timelineInsertAdapter = new EntityInsertAdapter(6);
        this.checklistUpdateAdapter = new EntityDeleteUpdateAdapter(7);
        this.checklistDeleteAdapter = new EntityDeleteUpdateAdapter(6);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final LiveData<List<ChecklistItemEntity>> observeChecklist(long id) {
        // Re-runs the query whenever project_checklist_items is invalidated; false runs it outside
        // a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"project_checklist_items"}, false, new ProjectQueryFunction(18, id));
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object getChecklistForProject(long id, Continuation<? super List<ChecklistItemEntity>> lambdaContinuationImpl) {
        return DBUtil.performSuspending(this.database, true, false, new ProjectQueryFunction(20, id), lambdaContinuationImpl);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final LiveData<List<ProjectTimelineEntity>> observeTimeline(long id) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"project_timeline"}, false, new ProjectQueryFunction(17, id));
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object deleteChecklistItem(ChecklistItemEntity checklistItemEntity, Continuation<? super Unit> exportAction) {
        Object result = DBUtil.performSuspending(this.database, false, true, new ChecklistItemTransaction(this, checklistItemEntity, 0), exportAction);
        // The suspended marker is passed back so the caller suspends; a direct result is mapped to
        // Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object updateChecklistItem(ChecklistItemEntity checklistItemEntity, Continuation<? super Unit> draftSaveTask) {
        Object result = DBUtil.performSuspending(this.database, false, true, new ChecklistItemTransaction(this, checklistItemEntity, 1), draftSaveTask);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object insertChecklistItems(List<ChecklistItemEntity> list, Continuation<? super Unit> lambdaContinuationImpl) {
        // The whole list is inserted inside one transaction, so a failure part way rolls back the
        // rows this call already wrote.
        Object result = DBUtil.performSuspending(this.database, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            checklistInsertAdapter.insert(connection, list);
            return Unit.INSTANCE;
        }, lambdaContinuationImpl);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object deleteChecklistForProject(long id, Continuation<? super Unit> projectActionJob) {
        // A write-mode call with query function code 21, run inside a transaction like the entity
        // writes.
        Object result = DBUtil.performSuspending(this.database, false, true, new ProjectQueryFunction(21, id), projectActionJob);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object insertTimelineEvent(ProjectTimelineEntity projectTimelineEntity, Continuation<? super Long> continuation) {
        // Returns the row id from timelineInsertAdapter unchanged, so the suspended marker and the
        // Long result both pass straight through.
        return DBUtil.performSuspending(this.database, false, true, (Function1<SQLiteConnection, Long>) connection -> timelineInsertAdapter.insertAndReturnId(connection, projectTimelineEntity), continuation);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object getTimeline(long id, Continuation<? super List<ProjectTimelineEntity>> projectStatusCoroutine) {
        // Read-only with no transaction; the list comes from query function code 19.
        return DBUtil.performSuspending(this.database, true, false, new ProjectQueryFunction(19, id), projectStatusCoroutine);
    }
}

package app.data;

import androidx.room.RoomDatabase;
import androidx.lifecycle.LiveData;

import actions.DispatchLambda;
import actions.ExportAction;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao;
import continuation.Continuation;
import core.Unit;
import coroutines.impl.LambdaContinuationImpl;
import app.coroutines.steps.CoroutineSingletons;
import app.database.schema.EntityDeleteUpdateAdapter;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.ProjectQueryFunction;
import app.tasks.DraftSaveTask;
import util.DebugLog;

import java.util.List;

/**
 * Room access for checklist items and timeline events of a project.
 */
public final class ProjectWorkflowDaoImpl implements ProjectWorkflowDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter checklistInsertAdapter;
    public final EntityInsertAdapter timelineInsertAdapter;
    public final EntityDeleteUpdateAdapter checklistUpdateAdapter;
    public final EntityDeleteUpdateAdapter checklistDeleteAdapter;

    public ProjectWorkflowDaoImpl(RoomDatabase database) {
        this.database = database;
        // These numbers are passed to the shared adapter classes to choose the statement each one
        // runs.
        this.checklistInsertAdapter = new EntityInsertAdapter(5);
        this.timelineInsertAdapter = new EntityInsertAdapter(6);
        this.checklistUpdateAdapter = new EntityDeleteUpdateAdapter(6);
        this.checklistDeleteAdapter = new EntityDeleteUpdateAdapter(7);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final LiveData observeChecklist(long id) {
        // Emits again on any change to project_checklist_items, whichever project changed.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"project_checklist_items"}, false, new ProjectQueryFunction(18, id));
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object getChecklistForProject(long id, LambdaContinuationImpl lambdaContinuationImpl) {
        return DebugLog.runSuspending(this.database, true, false, new ProjectQueryFunction(20, id), lambdaContinuationImpl);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final LiveData observeTimeline(long id) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"project_timeline"}, false, new ProjectQueryFunction(17, id));
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object deleteChecklistItem(ChecklistItemEntity checklistItemEntity, ExportAction exportAction) {
        // ChecklistItemTransaction treats 0 as delete.
        Object result = DebugLog.runSuspending(this.database, false, true, new ChecklistItemTransaction(this, checklistItemEntity, 0), exportAction);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object updateChecklistItem(ChecklistItemEntity checklistItemEntity, DraftSaveTask draftSaveTask) {
        // Code 1 selects update; any non-zero value would do the same.
        Object result = DebugLog.runSuspending(this.database, false, true, new ChecklistItemTransaction(this, checklistItemEntity, 1), draftSaveTask);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object updateChecklistItems(List list, LambdaContinuationImpl lambdaContinuationImpl) {
        // The whole list goes to one write call, so all items are updated in a single transaction.
        Object result = DebugLog.runSuspending(this.database, false, true, new DispatchLambda(this, 5, list), lambdaContinuationImpl);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            // Unit is returned only when the call did not suspend.
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object updateChecklistStatus(long id, ProjectActionJob projectActionJob) {
        // A query function does the write here because the statement needs only the id.
        Object result = DebugLog.runSuspending(this.database, false, true, new ProjectQueryFunction(21, id), projectActionJob);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object insertTimelineEvent(ProjectTimelineEntity projectTimelineEntity, Continuation continuation) {
        // Returns whatever the insert returns and does not replace it with Unit.
        return DebugLog.runSuspending(this.database, false, true, new DispatchLambda(this, 4, projectTimelineEntity), continuation);
    }

    @Override // compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao
    public final Object getTimelineEvent(long id, ProjectStatusCoroutine projectStatusCoroutine) {
        // Read call, so the flags are true, false.
        return DebugLog.runSuspending(this.database, true, false, new ProjectQueryFunction(19, id), projectStatusCoroutine);
    }
}

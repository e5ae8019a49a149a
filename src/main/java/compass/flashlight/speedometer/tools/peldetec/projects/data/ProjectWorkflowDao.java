package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for project checklists and timeline events.
 */
public interface ProjectWorkflowDao {

    LiveData<List<ChecklistItemEntity>> observeChecklist(long projectId);

    /**
     * Returns a one-time snapshot of the checklist, whereas observeChecklist keeps emitting as
     * rows change.
     */
    Object getChecklistForProject(long projectId, Continuation<? super List<ChecklistItemEntity>> continuation);

    LiveData<List<ProjectTimelineEntity>> observeTimeline(long projectId);

    /** A one-time snapshot of the project's timeline, newest first. */
    Object getTimeline(long projectId, Continuation<? super List<ProjectTimelineEntity>> continuation);

    /** Inserts a whole list of checklist items in one call. */
    Object insertChecklistItems(List<ChecklistItemEntity> items, Continuation<? super Unit> continuation);

    /** Inserts the event and returns its row id. */
    Object insertTimelineEvent(ProjectTimelineEntity projectTimelineEntity, Continuation<? super Long> continuation);

    Object updateChecklistItem(ChecklistItemEntity checklistItemEntity, Continuation<? super Unit> continuation);

    Object deleteChecklistItem(ChecklistItemEntity checklistItemEntity, Continuation<? super Unit> continuation);

    Object deleteChecklistForProject(long projectId, Continuation<? super Unit> continuation);
}

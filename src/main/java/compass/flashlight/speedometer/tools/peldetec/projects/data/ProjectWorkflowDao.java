package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import java.util.List;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for project checklists and timeline events.
 */
public interface ProjectWorkflowDao {

    LiveData observeChecklist(long projectId);

    /**
     * Returns a one-time snapshot of the checklist, whereas observeChecklist keeps emitting as
     * rows change.
     */
    Object getChecklistForProject(long projectId, Continuation continuation);

    LiveData observeTimeline(long projectId);

    Object insertChecklistItem(ChecklistItemEntity checklistItemEntity, Continuation continuation);

    Object insertTimelineEvent(ProjectTimelineEntity projectTimelineEntity, Continuation continuation);

    Object updateChecklistItem(ChecklistItemEntity checklistItemEntity, Continuation continuation);

    /**
     * Updates a whole list of checklist items in one call.
     */
    Object updateChecklistItems(List items, Continuation continuation);

    Object updateChecklistStatus(long itemId, Continuation continuation);

    Object getTimelineEvent(long id, Continuation continuation);
}

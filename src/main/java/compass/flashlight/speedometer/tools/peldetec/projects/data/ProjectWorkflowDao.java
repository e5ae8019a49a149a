package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import actions.ExportAction;

import java.util.List;

import app.data.ProjectActionJob;
import app.data.ProjectStatusCoroutine;

import app.tasks.DraftSaveTask;

import xc.c_2;

import coroutines.impl.i_2;

/**
 * Room DAO for project checklists and timeline events.
 */
public interface ProjectWorkflowDao {

    LiveData observeChecklist(long projectId);

    /**
     * Returns a one-time snapshot of the checklist, whereas observeChecklist keeps emitting as
     * rows change.
     */
    Object getChecklistForProject(long projectId, i_2 continuation);

    LiveData observeTimeline(long projectId);

    Object insertChecklistItem(ChecklistItemEntity checklistItemEntity, ExportAction exportAction);

    Object insertTimelineEvent(ProjectTimelineEntity projectTimelineEntity, c_2 continuation);

    Object updateChecklistItem(ChecklistItemEntity checklistItemEntity, DraftSaveTask draftSaveTask);

    /**
     * Updates a whole list of checklist items in one call.
     */
    Object updateChecklistItems(List items, i_2 continuation);

    Object updateChecklistStatus(long itemId, ProjectActionJob projectActionJob);

    Object getTimelineEvent(long id, ProjectStatusCoroutine projectStatusCoroutine);
}

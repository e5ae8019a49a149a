package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;
import androidx.work.e_2;

import java.util.ArrayList;

import app.data.LocationUpdateJob;
import app.data.MediaPagingContinuation;
import app.data.ProjectActionJob;
import app.data.ProjectRemovalJob;

import app.tasks.DraftSaveTask;
import app.tasks.MultiTaskCoroutine;

import coroutines.impl.c_2;
import coroutines.impl.i_2;

/**
 * Room DAO for photos and other media attached to a project. The observe method emits on change
 * and the other methods suspend through their last argument.
 */
public interface ProjectMediaDao {

    LiveData observeMediaByProject(long projectId);

    /**
     * Both count methods take the same project id and continuation type. Callers rely on whichever
     * query each one is bound to.
     */
    Object countMediaByProject(long projectId, c_2 continuation);

    Object getMediaCount(long projectId, c_2 continuation);

    Object getMediaById(long id, ProjectRemovalJob projectRemovalJob);

    Object deleteMediaById(long id, i_2 continuation);

    Object deleteMediaByProject(long projectId, i_2 continuation);

    /**
     * Removes a batch of media rows in a single call, by id.
     */
    Object deleteMediaByIds(ArrayList mediaIds, DraftSaveTask draftSaveTask);

    Object deleteMediaByPath(String mediaUri, DraftSaveTask draftSaveTask);

    /**
     * Replaces a media row's file URI, thumbnail URI and metadata JSON together, looked up by row
     * id.
     */
    Object updateMediaPaths(long id, String uri, String thumbnailUri, String metadataJson, LocationUpdateJob locationUpdateJob);

    Object updateMedia(ProjectMediaEntity projectMediaEntity, i_2 continuation);

    Object updateMediaNote(long id, String note, String timelineItemId, MultiTaskCoroutine multiTaskCoroutine);

    Object updateMediaNoteById(long id, MediaPagingContinuation mediaPagingContinuation);

    Object updateMediaTimestamp(long id, long createdAt, MediaPagingContinuation mediaPagingContinuation);

    Object updateMediaLabel(long id, ProjectActionJob projectActionJob, String inAppLabel);

    /**
     * The nullable arguments are boxed types, so the lens facing, content timestamp and creation
     * time can each be left empty.
     */
    Object insertMedia(long projectId, String type, Integer cameraLensFacing, Long contentTimestampMillis, Long createdAt, String uri, MediaPagingContinuation mediaPagingContinuation);

    Object enqueueMediaWork(e_2 continuation);
}

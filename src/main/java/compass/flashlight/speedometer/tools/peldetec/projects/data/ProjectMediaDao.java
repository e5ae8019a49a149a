package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import kotlin.coroutines.Continuation;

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
    Object countMediaByProject(long projectId, Continuation continuation);

    Object getMediaCount(long projectId, Continuation continuation);

    Object getMediaById(long id, Continuation continuation);

    Object deleteMediaById(long id, Continuation continuation);

    Object deleteMediaByProject(long projectId, Continuation continuation);

    /**
     * Removes a batch of media rows in a single call, by id.
     */
    Object deleteMediaByIds(ArrayList mediaIds, Continuation continuation);

    Object deleteMediaByPath(String mediaUri, Continuation continuation);

    /**
     * Replaces a media row's file URI, thumbnail URI and metadata JSON together, looked up by row
     * id.
     */
    Object updateMediaPaths(long id, String uri, String thumbnailUri, String metadataJson, Continuation continuation);

    Object updateMedia(ProjectMediaEntity projectMediaEntity, Continuation continuation);

    Object updateMediaNote(long id, String note, String timelineItemId, Continuation continuation);

    Object updateMediaNoteById(long id, Continuation continuation);

    Object updateMediaTimestamp(long id, long createdAt, Continuation continuation);

    Object updateMediaLabel(long id, Continuation continuation, String inAppLabel);

    /**
     * The nullable arguments are boxed types, so the lens facing, content timestamp and creation
     * time can each be left empty.
     */
    Object insertMedia(long projectId, String type, Integer cameraLensFacing, Long contentTimestampMillis, Long createdAt, String uri, Continuation continuation);

    Object enqueueMediaWork(Continuation continuation);
}

package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for photos and other media attached to a project. The observe method emits on change
 * and the other methods suspend through their last argument.
 */
public interface ProjectMediaDao {

    /** The project's media, oldest capture first. */
    LiveData<List<ProjectMediaEntity>> observeMediaByProject(long projectId);

    /** A one-time snapshot of the project's media, oldest capture first. */
    Object getMediaByProject(long projectId, Continuation<? super List<ProjectMediaEntity>> continuation);

    /** One media row by its id, or null. */
    Object getMediaById(long id, Continuation<? super ProjectMediaEntity> continuation);

    /** The project's photos with their id, file path or URI, coordinates and altitude, oldest capture first. */
    Object getMediaIdsWithDataForProject(long projectId, Continuation<? super List<MediaIdWithData>> continuation);

    /** The project's photos other than the given one, newest capture first. */
    Object getOtherProjectMedia(long projectId, long excludedMediaId, Continuation<? super List<ProjectMediaEntity>> continuation);

    /** Every media row that carries both coordinates. */
    Object getAllGeotaggedMedia(Continuation<? super List<ProjectMediaEntity>> continuation);

    /** Media with the given uris that carry both coordinates. */
    Object getGeotaggedMediaByUris(List<String> uris, Continuation<? super List<ProjectMediaEntity>> continuation);

    /** The media of one before/after comparison group, BEFORE first. */
    Object getComparisonMedia(long projectId, String comparisonGroupId, Continuation<? super List<ProjectMediaEntity>> continuation);

    Object getCoverMedia(long projectId, Continuation<? super ProjectMediaEntity> continuation);

    /** The highest photo sequence number of the project, or null when it has no media. */
    Object getMaxSequenceNumber(long projectId, Continuation<? super Integer> continuation);

    /** Inserts (or replaces) the media row and returns its id. */
    Object insertMedia(ProjectMediaEntity projectMediaEntity, Continuation<? super Long> continuation);

    Object deleteMediaById(long id, Continuation<? super Unit> continuation);

    Object assignComparison(long id, String comparisonGroupId, String comparisonRole, Continuation<? super Unit> continuation);

    /** Stores the derived capture group, quality, hash and duplicate link; caption only if empty. */
    Object updateAnalysis(long id, String captureGroup, Integer qualityScore, Long perceptualHash, Long duplicateOfMediaId, String caption, Continuation<? super Unit> continuation);

    Object updateMediaLocation(long id, String room, String floorLabel, String tagsCsv, Continuation<? super Unit> continuation);

    Object clearCover(long projectId, Continuation<? super Unit> continuation);

    Object setCover(long id, Continuation<? super Unit> continuation);

    /** Stores the label (capture group) of one media row. */
    Object updateMediaLabel(long id, String label, Continuation<? super Unit> continuation);

    Object deleteMediaByProject(long projectId, Continuation<? super Unit> continuation);

    /** Deletes the project's media rows with this uri. */
    Object deleteMediaByUri(String uri, long projectId, Continuation<? super Unit> continuation);

    /** Recounts the photos and videos of the project that holds this media row. */
    Object updateProjectCounters(long mediaId, Continuation<? super Unit> continuation);

    Object countMediaByProject(long projectId, Continuation<? super Integer> continuation);
}

package compass.flashlight.speedometer.tools.peldetec.location.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for manually entered locations. Every method takes a continuation as its last argument
 * and returns Object, so each call suspends until the query finishes.
 */
public interface ManualLocationDao {

    /** Inserts (or replaces) the row and returns its id. */
    Object insertManualLocation(ManualLocationEntity entity, Continuation<? super Long> continuation);

    Object updateManualLocation(ManualLocationEntity entity, Continuation<? super Unit> continuation);

    /** How many other rows (id differs) already carry this name, ignoring case. */
    Object findByNameAndProject(String name, long excludedId, Continuation<? super Integer> continuation);

    Object deleteAllManualLocations(Continuation<? super Unit> continuation);

    Object upsertManualLocation(ManualLocationEntity entity, Continuation<? super Long> continuation);

    /** Every saved location, newest first. */
    Object getAllManualLocations(Continuation<? super List<ManualLocationEntity>> continuation);

    Object deleteManualLocationById(long id, Continuation<? super Unit> continuation);

    Object countLocations(Continuation<? super Integer> continuation);

    /** The row with this id, or null. */
    Object getById(long id, Continuation<? super ManualLocationEntity> continuation);
}

package compass.flashlight.speedometer.tools.peldetec.location.data;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for manually entered locations. Every method takes a continuation as its last argument
 * and returns Object, so each call suspends until the query finishes.
 */
public interface ManualLocationDao {

    Object insertManualLocation(ManualLocationEntity entity, Continuation continuation);

    Object updateManualLocation(ManualLocationEntity entity, Continuation continuation);

    Object findByNameAndProject(String name, long projectId, Continuation continuation);

    Object deleteAllManualLocations(Continuation continuation);

    Object upsertManualLocation(ManualLocationEntity entity, Continuation continuation);

    Object getAllManualLocations(Continuation continuation);

    Object deleteManualLocationById(long id, Continuation continuation);
}

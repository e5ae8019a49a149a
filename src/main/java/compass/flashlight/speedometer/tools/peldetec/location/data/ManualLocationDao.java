package compass.flashlight.speedometer.tools.peldetec.location.data;

import app.actions.LoadLocationsCoroutine;
import app.actions.LocationSaveTask;

import app.callbacks.live.ManualLocationLoader;

import app.tasks.DraftSaveTask;

/**
 * Room DAO for manually entered locations. Every method takes a continuation as its last argument
 * and returns Object, so each call suspends until the query finishes.
 */
public interface ManualLocationDao {

    Object insertManualLocation(ManualLocationEntity entity, LocationSaveTask locationSaveTask);

    Object updateManualLocation(ManualLocationEntity entity, DraftSaveTask draftSaveTask);

    Object findByNameAndProject(String name, long projectId, LocationSaveTask locationSaveTask);

    Object deleteAllManualLocations(LoadLocationsCoroutine loadLocationsCoroutine);

    Object upsertManualLocation(ManualLocationEntity entity, LocationSaveTask locationSaveTask);

    Object getAllManualLocations(LocationSaveTask locationSaveTask);

    Object deleteManualLocationById(long id, ManualLocationLoader manualLocationLoader);
}

package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for floor plans and the pins placed on them. The observe methods return streams that
 * emit again whenever the queried rows change.
 */
public interface FloorPlanDao {

    LiveData<List<FloorPlanEntity>> observeFloorPlans(long projectId);

    LiveData<List<FloorPlanPinEntity>> observeFloorPlanPins(long floorPlanId);

    /** A one-time snapshot of the project's floor plans. */
    Object getFloorPlans(long projectId, Continuation<? super List<FloorPlanEntity>> continuation);

    /** Every pin of the project, by plan and number. */
    Object getPinsForProject(long projectId, Continuation<? super List<FloorPlanPinEntity>> continuation);

    /** The highest pin number on one plan, or null when it has no pins. */
    Object getMaxPinNumber(long floorPlanId, Continuation<? super Integer> continuation);

    /** Attaches a photo to the pin and marks it DOCUMENTED. */
    Object markPinDocumented(long pinId, long projectId, long mediaId, long updatedAt, Continuation<? super Unit> continuation);

    Object insertFloorPlan(FloorPlanEntity floorPlanEntity, Continuation<? super Long> continuation);

    Object insertFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, Continuation<? super Long> continuation);

    Object updateFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, Continuation<? super Unit> continuation);

    Object deleteFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, Continuation<? super Unit> continuation);

    Object deleteFloorPlan(FloorPlanEntity floorPlanEntity, Continuation<? super Unit> continuation);

    /** Deletes every floor plan of the project (their pins cascade). */
    Object deleteFloorPlan(long projectId, Continuation<? super Unit> continuation);
}

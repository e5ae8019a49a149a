package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for floor plans and the pins placed on them. The observe methods return streams that
 * emit again whenever the queried rows change.
 */
public interface FloorPlanDao {

    LiveData observeFloorPlans(long projectId);

    LiveData observeFloorPlanPins(long floorPlanId);

    Object getFloorPlanById(long id, Continuation continuation);

    /**
     * Position is passed as whole-number percentages of the plan, plus the update time to store
     * with the change.
     */
    Object updateFloorPlanPosition(long id, long xPercent, long yPercent, long updatedAt, Continuation continuation);

    Object insertFloorPlan(FloorPlanEntity floorPlanEntity, Continuation continuation);

    Object insertFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, Continuation continuation);

    Object updateFloorPlan(FloorPlanEntity floorPlanEntity, Continuation continuation);

    Object updateFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, Continuation continuation);

    Object deleteFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, Continuation continuation);

    Object deleteFloorPlan(long id, Continuation continuation);

    /**
     * Removes every pin on one plan by its id. Deleting the plan itself is a separate call.
     */
    Object deleteFloorPlanPinsByPlan(long floorPlanId, Continuation continuation);
}

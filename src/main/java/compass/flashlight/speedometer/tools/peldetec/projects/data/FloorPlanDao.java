package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.lifecycle.LiveData;

import actions.ExportAction;

import app.data.FloorPinNoteCoroutine;
import app.data.FloorPlanCreator;
import app.data.FloorPlanPinCreator;
import app.data.PinCaptureNoteWriter;
import app.data.ProjectStatusCoroutine;

/**
 * Room DAO for floor plans and the pins placed on them. The observe methods return streams that
 * emit again whenever the queried rows change.
 */
public interface FloorPlanDao {

    LiveData observeFloorPlans(long projectId);

    LiveData observeFloorPlanPins(long floorPlanId);

    Object getFloorPlanById(long id, ProjectStatusCoroutine projectStatusCoroutine);

    /**
     * Position is passed as whole-number percentages of the plan, plus the update time to store
     * with the change.
     */
    Object updateFloorPlanPosition(long id, long xPercent, long yPercent, long updatedAt, PinCaptureNoteWriter pinCaptureNoteWriter);

    Object insertFloorPlan(FloorPlanEntity floorPlanEntity, ExportAction exportAction);

    Object insertFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, FloorPinNoteCoroutine floorPinNoteCoroutine);

    Object updateFloorPlan(FloorPlanEntity floorPlanEntity, FloorPlanCreator floorPlanCreator);

    Object updateFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, FloorPinNoteCoroutine floorPinNoteCoroutine);

    Object deleteFloorPlanPin(FloorPlanPinEntity floorPlanPinEntity, FloorPlanPinCreator floorPlanPinCreator);

    Object deleteFloorPlan(long id, ProjectStatusCoroutine projectStatusCoroutine);

    /**
     * Removes every pin on one plan by its id. Deleting the plan itself is a separate call.
     */
    Object deleteFloorPlanPinsByPlan(long floorPlanId, FloorPlanPinCreator floorPlanPinCreator);
}

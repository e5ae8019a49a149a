/*
 * Performs one floor-plan write for FloorPlanDaoImpl. Operation 0 inserts the entity and returns
 * its row id from floorPlanInsertAdapter; any other code hands it to floorPlanUpdateAdapter.handle
 * and returns Unit.
 */
package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;

public final class FloorPlanTransaction implements Function1 {
    public final int operation;
    public final FloorPlanDaoImpl dao;
    public final FloorPlanEntity floorPlan;

    public FloorPlanTransaction(FloorPlanDaoImpl floorPlanDaoImpl, FloorPlanEntity floorPlanEntity, int operation) {
        this.operation = operation;
        this.dao = floorPlanDaoImpl;
        this.floorPlan = floorPlanEntity;
    }

    @Override // functions.Function1
    public final Object invoke(Object obj) {
        if (operation == 0) {
            SQLiteConnection _connection = (SQLiteConnection) obj;
            return this.dao.floorPlanInsertAdapter.insertAndReturnId(_connection, this.floorPlan);
        }
        // Every nonzero code lands here; deleteFloorPlan(FloorPlanEntity) passes 1.
        SQLiteConnection _connection2 = (SQLiteConnection) obj;
        this.dao.floorPlanUpdateAdapter.handle(_connection2, this.floorPlan);
        return Unit.INSTANCE;
    }
}

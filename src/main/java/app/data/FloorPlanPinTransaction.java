package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity;

import core.Unit;
import functions.Function1;
import sqldb.QueryDatabase;

/**
 * Runs one pin write on a connection: 0 upserts, 1 inserts and returns the new id, any other value
 * deletes.
 */
public final class FloorPlanPinTransaction implements Function1 {
    public final int operation;
    public final FloorPlanDaoImpl dao;
    public final FloorPlanPinEntity pin;

    public FloorPlanPinTransaction(FloorPlanDaoImpl floorPlanDaoImpl, FloorPlanPinEntity floorPlanPinEntity, int operation) {
        this.operation = operation;
        this.dao = floorPlanDaoImpl;
        this.pin = floorPlanPinEntity;
    }

    @Override // functions.Function1
    public final Object invoke(Object obj) {
        switch (operation) {
            case 0:
                QueryDatabase _connection = (QueryDatabase) obj;
                this.dao.pinUpsertAdapter.handle(_connection, this.pin);
                return Unit.INSTANCE;
            case 1:
                QueryDatabase _connection2 = (QueryDatabase) obj;
                return this.dao.pinInsertAdapter.insertAndReturnId(_connection2, this.pin);
            // Every operation other than 0 and 1 falls through to delete, so an unexpected code
            // deletes the pin.
            default:
                QueryDatabase _connection3 = (QueryDatabase) obj;
                this.dao.pinDeleteAdapter.handle(_connection3, this.pin);
                return Unit.INSTANCE;
        }
    }
}

/*
 * Performs one pin write on the connection passed to invoke, choosing an adapter of its
 * FloorPlanDaoImpl by operation. Code 0 runs pinUpsertAdapter and code 1 inserts through
 * pinInsertAdapter and returns the new row id. Any other value runs pinDeleteAdapter. The two
 * handle branches return Unit.
 */
package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;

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
                SQLiteConnection _connection = (SQLiteConnection) obj;
                this.dao.pinUpsertAdapter.handle(_connection, this.pin);
                return Unit.INSTANCE;
            case 1:
                SQLiteConnection _connection2 = (SQLiteConnection) obj;
                return this.dao.pinInsertAdapter.insertAndReturnId(_connection2, this.pin);
            // The default branch also takes codes other than 2, so an unexpected code ends in the
            // delete adapter rather than an error.
            default:
                SQLiteConnection _connection3 = (SQLiteConnection) obj;
                this.dao.pinDeleteAdapter.handle(_connection3, this.pin);
                return Unit.INSTANCE;
        }
    }
}

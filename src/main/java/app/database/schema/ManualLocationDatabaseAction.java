/*
 * Wraps one write of a ManualLocationEntity as a Function1 over an SQLiteConnection, so the write
 * can be handed to code that supplies the connection. The constructor fixes the DAO, the entity
 * and an action code, and invoke() casts its argument to SQLiteConnection and calls the DAO's
 * delete, insert or update handler with that entity.
 */
package app.database.schema;

import androidx.sqlite.SQLiteConnection;

import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationDao_Impl;
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ManualLocationDatabaseAction implements Function1<Object, Object> {

    // Selects delete (0), insert (1) or update (other) in invoke().
    public final int action;
    public final ManualLocationDao_Impl routine;
    public final ManualLocationEntity entity;

    public ManualLocationDatabaseAction(ManualLocationDao_Impl addressUpdateRoutine, ManualLocationEntity manualLocationEntity, int i) {
        this.action = i;
        this.routine = addressUpdateRoutine;
        this.entity = manualLocationEntity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.action) {
            case 0:
                SQLiteConnection deleteConnection = (SQLiteConnection) obj;
                // getClass() dereferences the connection, so a null argument throws
                // NullPointerException before any handler runs.
                deleteConnection.getClass();
                this.routine.deleteHandler.handle(deleteConnection, this.entity);
                return Unit.INSTANCE;
            case 1:
                SQLiteConnection insertConnection = (SQLiteConnection) obj;
                insertConnection.getClass();
                // Only the insert branch returns the handler's result instead of Unit.
                return this.routine.insertHandler.insertAndReturnId(insertConnection, this.entity);
            default:
                SQLiteConnection updateConnection = (SQLiteConnection) obj;
                updateConnection.getClass();
                this.routine.updateHandler.handle(updateConnection, this.entity);
                return Unit.INSTANCE;
        }
    }
}

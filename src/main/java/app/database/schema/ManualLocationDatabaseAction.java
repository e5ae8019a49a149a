package app.database.schema;

import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity;

import hd.l_2;

import tc.m_2;

public final class ManualLocationDatabaseAction implements l_2 {

    // Selects delete (0), insert (1) or update (other) in invoke().
    public final int action;
    /**
     * All three handlers come from this routine, and the entity is passed to whichever one action
     * selects.
     */
    public final AddressUpdateRoutine routine;
    public final ManualLocationEntity entity;

    public ManualLocationDatabaseAction(AddressUpdateRoutine addressUpdateRoutine, ManualLocationEntity manualLocationEntity, int i) {
        this.action = i;
        this.routine = addressUpdateRoutine;
        this.entity = manualLocationEntity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.action) {
            case 0:
                q3.a_2 deleteConnection = (q3.a_2) obj;
                deleteConnection.getClass();
                // Delete and update return a unit value; only insert returns a result, the id
                // produced by insertAndReturnId.
                this.routine.deleteHandler.handle(deleteConnection, this.entity);
                return m_2.a;
            case 1:
                q3.a_2 insertConnection = (q3.a_2) obj;
                insertConnection.getClass();
                return this.routine.insertHandler.insertAndReturnId(insertConnection, this.entity);
            // Any action other than 0 or 1 runs an update, so an unexpected value never raises an
            // error.
            default:
                q3.a_2 updateConnection = (q3.a_2) obj;
                updateConnection.getClass();
                this.routine.updateHandler.handle(updateConnection, this.entity);
                return m_2.a;
        }
    }
}

/*
 * Performs one project write for ProjectDaoImpl. Operation 0 deletes the entity through the dao's
 * delete adapter and returns Unit; any other code inserts it and returns the new row id. This
 * mapping is the reverse of FloorPlanTransaction, where 0 means insert.
 */
package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;

public final class ProjectTransaction implements Function1 {
    public final int operation;
    public final ProjectDaoImpl dao;
    public final ProjectEntity entity;

    public ProjectTransaction(ProjectDaoImpl projectDaoImpl, ProjectEntity projectEntity, int operation) {
        this.operation = operation;
        this.dao = projectDaoImpl;
        this.entity = projectEntity;
    }

    @Override
    public final Object invoke(Object obj) {
        if (operation != 0) {
            SQLiteConnection _connection = (SQLiteConnection) obj;
            return this.dao.__insertAdapterOfProjectEntity.insertAndReturnId(_connection, this.entity);
        }
        SQLiteConnection _connection2 = (SQLiteConnection) obj;
        this.dao.__deleteAdapterOfProjectEntity.handle(_connection2, this.entity);
        return Unit.INSTANCE;
    }
}

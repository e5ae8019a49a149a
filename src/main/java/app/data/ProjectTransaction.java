package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;

import core.Unit;
import functions.Function1;
import sqldb.QueryDatabase;

/**
 * Runs one project write: 0 deletes, any other value inserts and returns the new id.
 */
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
        // The condition is inverted compared with the floor plan transactions, so 0 means delete
        // here.
        if (operation != 0) {
            QueryDatabase _connection = (QueryDatabase) obj;
            return this.dao.insertAdapter.insertAndReturnId(_connection, this.entity);
        }
        QueryDatabase _connection2 = (QueryDatabase) obj;
        this.dao.deleteAdapter.handle(_connection2, this.entity);
        return Unit.INSTANCE;
    }
}

package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity;

import core.Unit;
import functions.Function1;
import sqldb.QueryDatabase;

/**
 * Runs one checklist write: 0 deletes the item, any other value updates it. Both return Unit.
 */
public final class ChecklistItemTransaction implements Function1 {
    public final int operation;
    public final ProjectWorkflowDaoImpl dao;
    public final ChecklistItemEntity entity;

    public ChecklistItemTransaction(ProjectWorkflowDaoImpl projectWorkflowDaoImpl, ChecklistItemEntity checklistItemEntity, int operation) {
        this.operation = operation;
        this.dao = projectWorkflowDaoImpl;
        this.entity = checklistItemEntity;
    }

    @Override // functions.Function1
    public final Object invoke(Object obj) {
        if (operation == 0) {
            QueryDatabase _connection = (QueryDatabase) obj;
            this.dao.checklistDeleteAdapter.handle(_connection, this.entity);
        } else {
            QueryDatabase _connection2 = (QueryDatabase) obj;
            this.dao.checklistUpdateAdapter.handle(_connection2, this.entity);
        }
        return Unit.INSTANCE;
    }
}

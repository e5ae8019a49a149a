/*
 * Runs one checklist-item write on the database connection passed as the single argument, for
 * ProjectWorkflowDaoImpl. Operation 0 deletes the entity through checklistDeleteAdapter, any other
 * value updates it through checklistUpdateAdapter, and the result is always Unit.
 */
package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;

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
        // deleteChecklistItem passes 0 and updateChecklistItem passes 1.
        if (operation == 0) {
            SQLiteConnection _connection = (SQLiteConnection) obj;
            this.dao.checklistDeleteAdapter.handle(_connection, this.entity);
        } else {
            SQLiteConnection _connection2 = (SQLiteConnection) obj;
            this.dao.checklistUpdateAdapter.handle(_connection2, this.entity);
        }
        return Unit.INSTANCE;
    }
}

/*
 * Updates the projects row with the given id to a new status, closing time and update time, on the
 * connection passed to invoke, and returns Unit.
 */
package app.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class CloseProjectTransaction implements Function1 {
    public final String status;
    public final Long closedAt;
    public final long updatedAt;
    public final long projectId;

    public CloseProjectTransaction(String status, Long closedAt, long updatedAt, long projectId) {
        this.status = status;
        this.closedAt = closedAt;
        this.updatedAt = updatedAt;
        this.projectId = projectId;
    }

    @Override public final Object invoke(Object obj) {
        String status = this.status;
        Long closedAt = this.closedAt;
        long updatedAt = this.updatedAt;
        long projectId = this.projectId;
        SQLiteConnection it = (SQLiteConnection) obj;
        SQLiteStatement prepare = it.prepare("UPDATE projects SET status = ?, closedAt = ?, updatedAt = ? WHERE id = ?");
        try {
            prepare.bindText(1, status);
            // A null closedAt is bound as SQL NULL, which clears the column rather than keeping
            // its previous value.
            if (closedAt == null) {
                prepare.bindNull(2);
            } else {
                prepare.bindLong(2, closedAt.longValue());
            }
            prepare.bindLong(3, updatedAt);
            // Placeholders are 1-based and follow the SQL order: status, closedAt, updatedAt, then
            // the id in the WHERE clause.
            prepare.bindLong(4, projectId);
            prepare.step();
        } finally {
            // Closing in finally releases the prepared statement even when a bind or step throws.
            prepare.close();
        }
        return Unit.INSTANCE;
    }
}

/*
 * Sets one floor-plan pin's mediaId, its status to the literal DOCUMENTED and its updatedAt, on
 * the connection passed to invoke, and returns Unit.
 */
package app.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class MarkPinDocumentedTransaction implements Function1 {
    public final long mediaId;
    public final long updatedAt;
    public final long pinId;
    public final long projectId;

    public MarkPinDocumentedTransaction(long mediaId, long updatedAt, long pinId, long projectId) {
        this.mediaId = mediaId;
        this.updatedAt = updatedAt;
        this.pinId = pinId;
        this.projectId = projectId;
    }

    @Override public final Object invoke(Object obj) {
        long mediaId = this.mediaId;
        long updatedAt = this.updatedAt;
        long pinId = this.pinId;
        long projectId = this.projectId;
        SQLiteConnection it = (SQLiteConnection) obj;
        // Matching on both id and projectId means a pin id from another project updates no rows,
        // which step does not treat as an error.
        SQLiteStatement prepare = it.prepare("UPDATE floor_plan_pins SET mediaId=?, status='DOCUMENTED', updatedAt=? WHERE id=? AND projectId=?");
        try {
            prepare.bindLong(1, mediaId);
            prepare.bindLong(2, updatedAt);
            prepare.bindLong(3, pinId);
            prepare.bindLong(4, projectId);
            prepare.step();
        } finally {
            // Closing in finally frees the statement even if a bind or step throws.
            prepare.close();
        }
        return Unit.INSTANCE;
    }
}

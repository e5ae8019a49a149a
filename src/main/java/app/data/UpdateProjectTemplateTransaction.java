/*
 * Sets or clears a project's customTemplateId and stamps its updatedAt, on the connection passed
 * to invoke, and returns Unit.
 */
package app.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class UpdateProjectTemplateTransaction implements Function1 {
    public final String customTemplateId;
    public final long updatedAt;
    public final long projectId;

    public UpdateProjectTemplateTransaction(String customTemplateId, long updatedAt, long projectId) {
        this.customTemplateId = customTemplateId;
        this.updatedAt = updatedAt;
        this.projectId = projectId;
    }

    @Override public final Object invoke(Object obj) {
        long updatedAt = this.updatedAt;
        long projectId = this.projectId;
        SQLiteConnection it = (SQLiteConnection) obj;
        SQLiteStatement prepare = it.prepare("UPDATE projects SET customTemplateId = ?, updatedAt = ? WHERE id = ?");
        try {
            String templateId = this.customTemplateId;
            // A null id binds SQL NULL, which removes the project's custom template instead of
            // leaving the column as it was.
            if (templateId == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindText(1, templateId);
            }
            prepare.bindLong(2, updatedAt);
            prepare.bindLong(3, projectId);
            prepare.step();
        } finally {
            // The finally block closes the statement even when a bind or step throws.
            prepare.close();
        }
        return Unit.INSTANCE;
    }
}

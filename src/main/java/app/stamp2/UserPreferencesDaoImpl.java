/*
 * Reads and writes the preferences row through Room's suspending helper: insertPreferences writes
 * a whole entity, updateActiveTemplateId changes only the template column of id 1, and
 * getPreferences maps id 1 back to a UserPreferencesEntity. Because the UPDATE targets id 1,
 * calling it before that row exists changes nothing and raises no error, so the row has to be
 * inserted first for a template choice to be kept.
 */
package app.stamp2;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.database.schema.EntityInsertAdapter;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesDao;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room access for the user preferences, a single-row store keyed by id 1.
 */
public final class UserPreferencesDaoImpl implements UserPreferencesDao {
    public final RoomDatabase __db;
    public final EntityInsertAdapter insertAdapter;

    public UserPreferencesDaoImpl(RoomDatabase database) {
        this.__db = database;
        // The default case of EntityInsertAdapter: INSERT OR REPLACE INTO `user_preferences`.
        this.insertAdapter = new EntityInsertAdapter(11);
    }

    /**
     * Stores the given template id as the active one (StampRepository.savePreferences calls it
     * with the chosen style's name when the preferences row already exists).
     */
    @Override
    public Object updateActiveTemplateId(String templateId, Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(__db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            SQLiteStatement stmt = connection.prepare("UPDATE user_preferences SET activeTemplateId = ? WHERE id = 1");
            try {
                // Parameters are numbered from 1, matching the single placeholder of the
                // statement.
                stmt.bindText(1, templateId);
                // One step runs the update; it returns no rows, so its result is not read.
                stmt.step();
                return Unit.INSTANCE;
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    /** The row with id 1, or null until it has been written. */
    @Override
    public Object getPreferences(Continuation<? super UserPreferencesEntity> continuation) {
        return DBUtil.performSuspending(__db, true, false, (Function1<SQLiteConnection, UserPreferencesEntity>) connection -> {
            SQLiteStatement stmt = connection.prepare("SELECT * FROM user_preferences WHERE id = 1 LIMIT 1");
            try {
                int idIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
                int templateIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "activeTemplateId");
                int migIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "migrationCompleted");
                UserPreferencesEntity result = null;
                // With no row for id 1, step returns false and null is handed back rather than an
                // exception.
                if (stmt.step()) {
                    // migrationCompleted is stored as an integer, so 0 becomes false and 1 becomes
                    // true.
                    boolean migCompleted = ((int) stmt.getLong(migIdx)) != 0;
                    result = new UserPreferencesEntity((int) stmt.getLong(idIdx), stmt.getText(templateIdx), migCompleted);
                }
                return result;
            } finally {
                // Closed in finally so the statement is released even when a column lookup throws.
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object insertPreferences(UserPreferencesEntity userPreferencesEntity, Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(__db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            // An insert with id 1 replaces the whole row, migrationCompleted included, so callers
            // must pass every field they mean to keep.
            insertAdapter.insert(connection, userPreferencesEntity);
            return Unit.INSTANCE;
        }, continuation);
    }
}

/*
 * Saves, deletes and loads template customization rows through Room, each operation running as a
 * suspending block on the database held in __db. Inserts go through the shared insert adapter. The
 * delete and the lookup prepare their own SQL statement on each call and close it in a finally
 * block, so the statement is released even when binding or stepping throws. The two writes ask for
 * a writable connection inside a transaction, while the lookup asks for a read-only connection
 * without one.
 */
package app.stamp2;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.database.schema.EntityInsertAdapter;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.TemplateCustomizationDao;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.TemplateCustomizationEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room access for the template customizations, one row per template keyed by the template id.
 */
public final class TemplateCustomizationDaoImpl implements TemplateCustomizationDao {
    /**
     * Every call runs against this database, handing it to DBUtil.performSuspending together with
     * its block.
     */
    public final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insertTemplate call, so all inserts share
     * one statement definition.
     */
    public final EntityInsertAdapter insertAdapter;

    public TemplateCustomizationDaoImpl(RoomDatabase database) {
        this.__db = database;
        // INSERT OR REPLACE INTO `template_customization`, so saving a template again overwrites it.
        this.insertAdapter = new EntityInsertAdapter(10);
    }

    @Override
    public Object insertTemplate(TemplateCustomizationEntity templateCustomizationEntity, Continuation<? super Unit> continuation) {
        // The flags false, true request a writable connection inside a transaction. The block
        // returns Unit, so nothing about the inserted row comes back to the caller.
        return DBUtil.performSuspending(__db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            insertAdapter.insert(connection, templateCustomizationEntity);
            return Unit.INSTANCE;
        }, continuation);
    }

    /** Removes the row of the given template id. */
    @Override
    public Object deleteById(String templateId, Continuation<? super Unit> continuation) {
        // Uses the same writable, transactional mode as the insert. When no row has this id, the
        // statement changes nothing and the call still completes normally.
        return DBUtil.performSuspending(__db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            SQLiteStatement stmt = connection.prepare("DELETE FROM template_customization WHERE templateId = ?");
            try {
                // Index 1 is the only placeholder in the statement; SQLite numbers placeholders
                // from 1.
                stmt.bindText(1, templateId);
                // A DELETE yields no rows, so step() is called once just to execute it, and its
                // result is ignored.
                stmt.step();
                return Unit.INSTANCE;
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    /** The row of the given template id, or null when nothing was saved for it. */
    @Override
    public Object findById(String templateId, Continuation<? super TemplateCustomizationEntity> continuation) {
        // The flags true, false request a read-only connection with no transaction, since the
        // block only reads.
        return DBUtil.performSuspending(__db, true, false, (Function1<SQLiteConnection, TemplateCustomizationEntity>) connection -> {
            SQLiteStatement stmt = connection.prepare("SELECT * FROM template_customization WHERE templateId = ? LIMIT 1");
            try {
                stmt.bindText(1, templateId);
                // Columns are looked up by name, so the column order of SELECT * does not matter.
                // A column missing from the table makes getColumnIndexOrThrow throw before any row
                // is read.
                int _cursorIndexOfTemplateId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "templateId");
                int _cursorIndexOfAccentColorHex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "accentColorHex");
                int _cursorIndexOfBackgroundStyle = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "backgroundStyle");
                int _cursorIndexOfBackgroundOpacity = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "backgroundOpacity");
                int _cursorIndexOfEnabledOptionalFields = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "enabledOptionalFields");
                int _cursorIndexOfDefaultPosition = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "defaultPosition");
                int _cursorIndexOfSizeScale = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sizeScale");
                int _cursorIndexOfEdgePadding = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "edgePadding");
                int _cursorIndexOfAvoidFaces = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "avoidFaces");
                int _cursorIndexOfLockPosition = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "lockPosition");
                int _cursorIndexOfUserValues = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "userValues");
                int _cursorIndexOfTimeFormat = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "timeFormat");
                int _cursorIndexOfFontStyle = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "fontStyle");
                int _cursorIndexOfReportType = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "reportType");
                int _cursorIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "tags");
                int _cursorIndexOfBgColorHex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "bgColorHex");
                int _cursorIndexOfMapType = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "mapType");
                int _cursorIndexOfMapPlacement = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "mapPlacement");
                int _cursorIndexOfBrandLabel = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "brandLabel");
                // Stays null when step() finds no row, which is how an id with nothing saved
                // reaches the caller as null.
                TemplateCustomizationEntity result = null;
                // Only one step is taken, so at most the first row is read, matching the LIMIT 1
                // in the query.
                if (stmt.step()) {
                    // Numeric columns are read as double or long and then narrowed: float for
                    // opacity and scale, int for padding. The two flags are stored as integers,
                    // and any nonzero value becomes true, so 0 reads false while 1 or 2 read true.
                    result = new TemplateCustomizationEntity(
                            stmt.getText(_cursorIndexOfTemplateId),
                            stmt.getText(_cursorIndexOfAccentColorHex),
                            stmt.getText(_cursorIndexOfBackgroundStyle),
                            (float) stmt.getDouble(_cursorIndexOfBackgroundOpacity),
                            stmt.getText(_cursorIndexOfEnabledOptionalFields),
                            stmt.getText(_cursorIndexOfDefaultPosition),
                            (float) stmt.getDouble(_cursorIndexOfSizeScale),
                            (int) stmt.getLong(_cursorIndexOfEdgePadding),
                            ((int) stmt.getLong(_cursorIndexOfAvoidFaces)) != 0,
                            ((int) stmt.getLong(_cursorIndexOfLockPosition)) != 0,
                            stmt.getText(_cursorIndexOfUserValues),
                            stmt.getText(_cursorIndexOfTimeFormat),
                            stmt.getText(_cursorIndexOfFontStyle),
                            stmt.getText(_cursorIndexOfReportType),
                            stmt.getText(_cursorIndexOfTags),
                            stmt.getText(_cursorIndexOfBgColorHex),
                            stmt.getText(_cursorIndexOfMapType),
                            stmt.getText(_cursorIndexOfMapPlacement),
                            stmt.getText(_cursorIndexOfBrandLabel));
                }
                return result;
            } finally {
                // Runs after the entity is built or after any exception, so the statement is
                // closed on every path.
                stmt.close();
            }
        }, continuation);
    }
}

/*
 * Reads and writes the brand logo row through Room's suspending helper, which runs each lambda on
 * a database connection and resumes the given continuation with its result. Saving goes through
 * the insert adapter, loading maps only the row with id 1 to a BrandLogoEntity, and clearing
 * empties the whole brand_logo table. Calls may come in any order; a load before any save, or
 * after a clear, yields null.
 */
package app.stamp2;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.database.schema.EntityInsertAdapter;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoDao;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room access for the brand logo, a single-row store keyed by id 1. Reads pass (true, false) to
 * performSuspending and writes pass (false, true).
 */
public final class BrandLogoDaoImpl implements BrandLogoDao {
    /**
     * The database whose connections every call borrows; performSuspending runs each lambda on one
     * of them.
     */
    public final RoomDatabase __db;
    public final EntityInsertAdapter insertAdapter;

    public BrandLogoDaoImpl(RoomDatabase database) {
        this.__db = database;
        // INSERT OR REPLACE INTO `brand_logo`, so saving again overwrites the row with the same id.
        this.insertAdapter = new EntityInsertAdapter(9);
    }

    @Override
    public Object insertBrandLogo(BrandLogoEntity brandLogoEntity, Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(__db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            insertAdapter.insert(connection, brandLogoEntity);
            return Unit.INSTANCE;
        }, continuation);
    }

    /** The row with id 1, or null when no logo has been saved. */
    @Override
    public Object getAllBrandLogos(Continuation<? super BrandLogoEntity> continuation) {
        return DBUtil.performSuspending(__db, true, false, (Function1<SQLiteConnection, BrandLogoEntity>) connection -> {
            SQLiteStatement stmt = connection.prepare("SELECT * FROM brand_logo WHERE id = 1 LIMIT 1");
            try {
                // Columns are found by name, so a table missing any of these five throws before a
                // row is read.
                int idIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
                int pathIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "filePath");
                int shapeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "shape");
                int tintIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "tintToTemplate");
                int scaleIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sizeScale");
                BrandLogoEntity result = null;
                if (stmt.step()) {
                    // The tint flag is kept as an integer, so 0 reads as false and 1, or any other
                    // non-zero value, as true; the scale is stored as a double and narrowed to
                    // float.
                    boolean tint = ((int) stmt.getLong(tintIdx)) != 0;
                    result = new BrandLogoEntity((int) stmt.getLong(idIdx), stmt.getText(pathIdx),
                            stmt.getText(shapeIdx), tint, (float) stmt.getDouble(scaleIdx));
                }
                return result;
            } finally {
                // Closing in finally releases the statement whether the mapping returns or throws.
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object deleteAllBrandLogos(Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(__db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            // With no WHERE clause, rows of every id are removed, not only id 1.
            SQLiteStatement stmt = connection.prepare("DELETE FROM brand_logo");
            try {
                stmt.step();
                return Unit.INSTANCE;
            } finally {
                stmt.close();
            }
        }, continuation);
    }
}

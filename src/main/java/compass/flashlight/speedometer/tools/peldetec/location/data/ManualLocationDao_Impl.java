package compass.flashlight.speedometer.tools.peldetec.location.data;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.database.schema.EntityDeleteUpdateAdapter;
import app.database.schema.EntityInsertAdapter;
import app.database.schema.ManualLocationDatabaseAction;
import app.database.schema.ProjectDatabaseAction;
import app.database.schema.ProjectQueryFunction;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room access for the manual_locations table. Reads pass (true, false) to performSuspending and
 * writes pass (false, true).
 */
public final class ManualLocationDao_Impl implements ManualLocationDao {
    public final RoomDatabase __db;
    // INSERT OR REPLACE INTO `manual_locations`, so saving a row with an existing id overwrites it.
    public final EntityInsertAdapter insertHandler;
    public final EntityDeleteUpdateAdapter deleteHandler;
    public final EntityDeleteUpdateAdapter updateHandler;

    public ManualLocationDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.insertHandler = new EntityInsertAdapter(0);
        this.deleteHandler = new EntityDeleteUpdateAdapter(0);
        this.updateHandler = new EntityDeleteUpdateAdapter(1);
    }

    @Override
    public Object insertManualLocation(ManualLocationEntity entity, Continuation<? super Long> continuation) {
        return DBUtil.performSuspending(__db, false, true, (Function1) new ManualLocationDatabaseAction(this, entity, 1), continuation);
    }

    @Override
    public Object upsertManualLocation(ManualLocationEntity entity, Continuation<? super Long> continuation) {
        return insertManualLocation(entity, continuation);
    }

    @Override
    public Object updateManualLocation(ManualLocationEntity entity, Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(__db, false, true, (Function1) new ManualLocationDatabaseAction(this, entity, 2), continuation);
    }

    @Override
    public Object findByNameAndProject(String name, long excludedId, Continuation<? super Integer> continuation) {
        return DBUtil.performSuspending(__db, true, false, new ProjectDatabaseAction(0, excludedId, name), continuation);
    }

    @Override
    public Object deleteAllManualLocations(Continuation<? super Unit> continuation) {
        return write("DELETE FROM manual_locations", null, continuation);
    }

    @Override
    public Object deleteManualLocationById(long id, Continuation<? super Unit> continuation) {
        return write("DELETE FROM `manual_locations` WHERE `id` = ?", id, continuation);
    }

    @Override
    public Object getAllManualLocations(Continuation<? super List<ManualLocationEntity>> continuation) {
        return DBUtil.performSuspending(__db, true, false, (Function1<SQLiteConnection, List<ManualLocationEntity>>) connection -> {
            // Rows come back newest first by createdAt; an empty table yields an empty list.
            SQLiteStatement stmt = connection.prepare("SELECT * FROM manual_locations ORDER BY createdAt DESC");
            try {
                int id = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
                int name = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "name");
                int latitude = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "latitude");
                int longitude = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "longitude");
                int address = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "address");
                int city = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "city");
                int state = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "state");
                int country = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "country");
                int radius = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "radiusMeters");
                int createdAt = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "createdAt");
                List<ManualLocationEntity> result = new ArrayList<>();
                while (stmt.step()) {
                    result.add(new ManualLocationEntity(stmt.getLong(id), stmt.getText(name), stmt.getDouble(latitude),
                            stmt.getDouble(longitude), stmt.getText(address), stmt.getText(city), stmt.getText(state),
                            stmt.getText(country), (int) stmt.getLong(radius), stmt.getLong(createdAt)));
                }
                return result;
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object countLocations(Continuation<? super Integer> continuation) {
        return DBUtil.performSuspending(__db, true, false, (Function1<SQLiteConnection, Integer>) connection -> {
            SQLiteStatement stmt = connection.prepare("SELECT COUNT(*) FROM manual_locations");
            try {
                // COUNT(*) always yields one row; 0 is only a guard.
                return stmt.step() ? (int) stmt.getLong(0) : 0;
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object getById(long id, Continuation<? super ManualLocationEntity> continuation) {
        return DBUtil.performSuspending(__db, true, false, new ProjectQueryFunction(0, id), continuation);
    }

    private Object write(String sql, Long id, Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(__db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            SQLiteStatement stmt = connection.prepare(sql);
            try {
                if (id != null) {
                    stmt.bindLong(1, id);
                }
                stmt.step();
                return Unit.INSTANCE;
            } finally {
                stmt.close();
            }
        }, continuation);
    }
}

/*
 * Reads and changes the timezones table through Room. getAll builds each TimeZoneModel from the
 * row's columns, ordered by sortOrder. delete and insert hand a TimeZoneDaoAction to the shared
 * adapters, and clear runs a single DELETE. Every call blocks the calling thread until the
 * database work finishes.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.database.schema.EntityDeleteUpdateAdapter;
import app.database.schema.EntityInsertAdapter;

import compass.flashlight.speedometer.TimeZoneDao;
import compass.flashlight.speedometer.model.TimeZoneModel;

import java.util.ArrayList;
import java.util.List;


/**
 * Room-backed implementation of [TimeZoneDao]. Every operation runs
 * against the database through [DBUtil.performBlocking].
 */
public final class TimeZoneDaoImpl implements TimeZoneDao {

   /**
    * All queries and writes go through this database via DBUtil.performBlocking.
    */
   public final RoomDatabase database;
   /**
    * Shared by every insert call through TimeZoneDaoAction, which reads it from this DAO.
    */
   public final EntityInsertAdapter insertAdapter;
   /**
    * Used by TimeZoneDaoAction when its action code is 0.
    */
   public final EntityDeleteUpdateAdapter deleteAdapter;

   public TimeZoneDaoImpl(@NonNull RoomDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInsertAdapter(8);
      this.deleteAdapter = new EntityDeleteUpdateAdapter(8);
   }

   @Override
   @NonNull
   public List getAll() {
      // The two flags are isReadOnly and inTransaction, so this read runs read-only and outside a
      // transaction. The raw List holds TimeZoneModel items.
      return (List) DBUtil.performBlocking(
            database,
            true,
            false,
            (Function1<SQLiteConnection, List<TimeZoneModel>>) db -> {
               SQLiteStatement stmt = db.prepare("SELECT * FROM timezones ORDER BY sortOrder ASC");
               try {
                  // Each index lookup throws if the column is missing, so a schema change fails
                  // here before any row is read.
                  int typeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "type");
                  int tzIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "timeZone");
                  int regionIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "region");
                  int labelIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "label");
                  int sortIdx = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sortOrder");
                  List<TimeZoneModel> list = new ArrayList<>();
                  // On an empty table step() is false at once and an empty list is returned, never
                  // null.
                  while (stmt.step()) {
                     // sortOrder is read as a long and cast to int, so values outside the int
                     // range wrap.
                     list.add(new TimeZoneModel(stmt.getText(typeIdx), stmt.getText(tzIdx), stmt.getText(regionIdx), stmt.getText(labelIdx), (int) stmt.getLong(sortIdx)));
                  }
                  return list;
               } finally {
                  // The statement is closed even when a column lookup or a row read throws.
                  stmt.close();
               }
            }
      );
   }

   @Override
   public void delete(@NonNull TimeZoneModel model) {
      // Writes run with isReadOnly false and inTransaction true, so a failing adapter call does
      // not leave a partial change.
      DBUtil.performBlocking(database, false, true, new TimeZoneDaoAction(this, model, 0));
   }

   @Override
   public void insert(@NonNull TimeZoneModel model) {
      // Action code 1 selects the insert branch of TimeZoneDaoAction.
      DBUtil.performBlocking(database, false, true, new TimeZoneDaoAction(this, model, 1));
   }

   @Override
   public void clear() {
      DBUtil.performBlocking(database, false, true, (Function1<SQLiteConnection, Unit>) db -> {
         SQLiteStatement stmt = db.prepare("DELETE FROM timezones");
         try {
            // One step runs the DELETE; its boolean result is not needed and is ignored.
            stmt.step();
            return Unit.INSTANCE;
         } finally {
            stmt.close();
         }
      });
   }
}

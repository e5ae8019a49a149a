/*
 * Runs one write for a time-zone row on a database connection, as the block that TimeZoneDaoImpl
 * passes to DBUtil.performBlocking. The action code chooses between the DAO's delete and insert
 * adapters.
 */
package app.core;

import compass.flashlight.speedometer.model.TimeZoneModel;

import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;

import kotlin.Unit;

public final class TimeZoneDaoAction implements Function1 {
   public final int action;
   public final TimeZoneDaoImpl dao;
   public final TimeZoneModel model;

   public TimeZoneDaoAction(TimeZoneDaoImpl dao, TimeZoneModel model, int i) {
      this.action = i;
      this.dao = dao;
      this.model = model;
   }

   @Override
   public final Object invoke(Object db) {
      int action = this.action;
      SQLiteConnection q = (SQLiteConnection) db;
      // Only action 0 deletes; 1 and any other value insert the model.
      switch (action) {
         case 0:{
            dao.deleteAdapter.handle(q, model);
            break;
         }
         default:{
            dao.insertAdapter.insert(q, model);
            break;
         }
      }
      // Returns Unit because the block is typed as a Kotlin Function1 with no useful result.
      return Unit.INSTANCE;
   }
}

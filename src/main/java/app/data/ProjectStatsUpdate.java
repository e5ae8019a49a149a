/*
 * Overwrites the stored route totals of one project (distance, elevation gain, duration, point
 * count) and its updatedAt stamp in one UPDATE, using the connection handed to invoke. The caller
 * supplies totals that are already computed; nothing is added to the previous values.
 */
package app.data;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;

public final class ProjectStatsUpdate implements Function1 {
   public final float distanceMeters;
   public final float elevationGainMeters;
   public final long durationMillis;
   public final int routePointCount;
   public final long updatedAt;
   public final long projectId;

   public ProjectStatsUpdate(float distanceMeters, float elevationGainMeters, long durationMillis, int routePointCount, long updatedAt, long projectId) {
      this.distanceMeters = distanceMeters;
      this.elevationGainMeters = elevationGainMeters;
      this.durationMillis = durationMillis;
      this.routePointCount = routePointCount;
      this.updatedAt = updatedAt;
      this.projectId = projectId;
   }

   @Override
   public final Object invoke(Object connection) {
      float distanceMeters = this.distanceMeters;
      float elevationGainMeters = this.elevationGainMeters;
      long durationMillis = this.durationMillis;
      int routePointCount = this.routePointCount;
      long updatedAt = this.updatedAt;
      long projectId = this.projectId;
      SQLiteConnection database = (SQLiteConnection)connection;
      SQLiteStatement statement = database.prepare("\n        UPDATE projects SET\n            distanceMeters = ?,\n            elevationGainMeters = ?,\n            durationMillis = ?,\n            routePointCount = ?,\n            updatedAt = ?\n        WHERE id = ?\n    ");

      try {
         // Float metres are widened to double for binding, so a value such as 1234.5f is stored
         // exactly as its float value, 1234.5.
         statement.bindDouble(1, distanceMeters);
         statement.bindDouble(2, elevationGainMeters);
         statement.bindLong(3, durationMillis);
         // The int point count is widened to long; updatedAt is written as given, so callers
         // decide the timestamp.
         statement.bindLong(4, routePointCount);
         statement.bindLong(5, updatedAt);
         statement.bindLong(6, projectId);
         statement.step();
      } finally {
         // The statement is closed even when a bind or step throws.
         statement.close();
      }

      return Unit.INSTANCE;
   }
}

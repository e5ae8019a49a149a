/*
 * Sets or clears the comparison grouping of one project_media row with a single UPDATE, run on the
 * open connection passed in through invoke.
 */
package app.data;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;

public final class MediaComparisonUpdate implements Function1 {
   public final String comparisonGroupId;
   public final String comparisonRole;
   public final long mediaId;

   public MediaComparisonUpdate(String comparisonGroupId, String comparisonRole, long mediaId) {
      this.comparisonGroupId = comparisonGroupId;
      this.comparisonRole = comparisonRole;
      this.mediaId = mediaId;
   }

   @Override
   public final Object invoke(Object connection) {
      String comparisonRole = this.comparisonRole;
      long mediaId = this.mediaId;
      SQLiteConnection database = (SQLiteConnection)connection;
      SQLiteStatement statement = database.prepare("UPDATE project_media SET comparisonGroupId = ?, comparisonRole = ? WHERE id = ?");

      try {
         String comparisonGroupId = this.comparisonGroupId;
         // A null group id is bound as SQL NULL, which detaches the media from any comparison
         // group; the role is always bound as text.
         if (comparisonGroupId == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, comparisonGroupId);
         }

         statement.bindText(2, comparisonRole);
         statement.bindLong(3, mediaId);
         statement.step();
      } finally {
         // Closing in finally releases the prepared statement even when binding or stepping
         // throws; an id that matches no row simply updates nothing.
         statement.close();
      }

      return Unit.INSTANCE;
   }
}

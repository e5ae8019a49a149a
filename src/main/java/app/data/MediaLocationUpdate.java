/*
 * Writes the room, floor label and tag list of one project_media row in a single UPDATE, run on
 * the connection given to invoke.
 */
package app.data;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;

public final class MediaLocationUpdate implements Function1 {
   public final String room;
   public final String floorLabel;
   public final String tagsCsv;
   public final long mediaId;

   /**
    * The constructor takes mediaId first while the SQL binds it last; invoke reads each field by
    * name, so this argument order does not affect binding.
    */
   public MediaLocationUpdate(long mediaId, String room, String floorLabel, String tagsCsv) {
      this.room = room;
      this.floorLabel = floorLabel;
      this.tagsCsv = tagsCsv;
      this.mediaId = mediaId;
   }

   @Override
   public final Object invoke(Object connection) {
      long mediaId = this.mediaId;
      SQLiteConnection database = (SQLiteConnection)connection;
      SQLiteStatement statement = database.prepare("UPDATE project_media SET room=?, floorLabel=?, tagsCsv=? WHERE id=?");

      try {
         // Each of the three text values is bound as NULL when absent, so passing null clears that
         // column instead of leaving it unchanged.
         String value = this.room;
         if (value == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, value);
         }

         value = this.floorLabel;
         if (value == null) {
            statement.bindNull(2);
         } else {
            statement.bindText(2, value);
         }

         value = this.tagsCsv;
         if (value == null) {
            statement.bindNull(3);
         } else {
            statement.bindText(3, value);
         }

         statement.bindLong(4, mediaId);
         statement.step();
      } finally {
         statement.close();
      }

      return Unit.INSTANCE;
   }
}

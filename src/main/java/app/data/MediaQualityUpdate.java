/*
 * Stores the analysis results for one project_media row. Capture group, quality score, perceptual
 * hash and duplicate link are overwritten, while the caption only fills an empty slot. invoke runs
 * one prepared UPDATE on the connection it receives and closes it afterwards.
 */
package app.data;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;

public final class MediaQualityUpdate implements Function1 {
   public final String captureGroup;
   public final Integer qualityScore;
   public final Long perceptualHash;
   public final Long duplicateOfMediaId;
   public final String caption;
   public final long mediaId;

   public MediaQualityUpdate(String captureGroup, Integer qualityScore, Long perceptualHash, Long duplicateOfMediaId, String caption, long mediaId) {
      this.captureGroup = captureGroup;
      this.qualityScore = qualityScore;
      this.perceptualHash = perceptualHash;
      this.duplicateOfMediaId = duplicateOfMediaId;
      this.caption = caption;
      this.mediaId = mediaId;
   }

   @Override
   public final Object invoke(Object connection) {
      String caption = this.caption;
      long mediaId = this.mediaId;
      SQLiteConnection database = (SQLiteConnection)connection;
      // COALESCE(caption, ?) keeps any caption already stored: a row captioned 'North wall' keeps
      // it, while a row with a NULL caption takes the bound value.
      SQLiteStatement statement = database.prepare("UPDATE project_media SET captureGroup=?, qualityScore=?, perceptualHash=?, duplicateOfMediaId=?, caption=COALESCE(caption,?) WHERE id=?");

      try {
         String captureGroup = this.captureGroup;
         if (captureGroup == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, captureGroup);
         }

         Integer qualityScore = this.qualityScore;
         if (qualityScore == null) {
            statement.bindNull(2);
         } else {
            // The boxed score is unboxed to int and widened to long for binding; null on any of
            // the four analysis fields writes SQL NULL.
            statement.bindLong(2, qualityScore.intValue());
         }

         Long perceptualHash = this.perceptualHash;
         if (perceptualHash == null) {
            statement.bindNull(3);
         } else {
            // perceptualHash is stored as a signed 64-bit integer, so the full long range
            // round-trips unchanged.
            statement.bindLong(3, perceptualHash);
         }

         Long duplicateOfMediaId = this.duplicateOfMediaId;
         if (duplicateOfMediaId == null) {
            statement.bindNull(4);
         } else {
            statement.bindLong(4, duplicateOfMediaId);
         }

         statement.bindText(5, caption);
         statement.bindLong(6, mediaId);
         statement.step();
      } finally {
         statement.close();
      }

      return Unit.INSTANCE;
   }
}

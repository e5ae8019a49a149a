/*
 * Runs one of two statements about a project's media, chosen by operation. Code 0 recomputes the
 * project's photoCount and videoCount from project_media, stamps updatedAt and returns Unit. Any
 * other code lists the project's PHOTO media except one id, newest capturedAt first, as
 * ProjectMediaEntity objects.
 */
package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;

import androidx.room.util.SQLiteStatementUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import java.util.ArrayList;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class ProjectMediaTransaction implements Function1 {
    public final int operation;
    public final long projectId;
    /**
     * The meaning depends on operation: the update timestamp for the recount, or the media id to
     * leave out of the listing.
     */
    public final long updatedAtOrExcludedId;

    public ProjectMediaTransaction(long projectId, long updatedAtOrExcludedId, int operation) {
        this.operation = operation;
        this.projectId = projectId;
        this.updatedAtOrExcludedId = updatedAtOrExcludedId;
    }

    @Override // functions.Function1
    public final Object invoke(Object obj) {
        String sql;
        // The SQL is chosen before preparing, so one try/finally closes whichever statement was
        // built.
        if (operation != 0) {
            sql = "SELECT * FROM project_media WHERE projectId=? AND type='PHOTO' AND id != ? ORDER BY capturedAt DESC";
        } else {
            sql = "\n        UPDATE projects SET\n            photoCount = (SELECT COUNT(*) FROM project_media WHERE projectId = ? AND type = 'PHOTO'),\n            videoCount = (SELECT COUNT(*) FROM project_media WHERE projectId = ? AND type = 'VIDEO'),\n            updatedAt = ?\n        WHERE id = ?\n    ";
        }
        SQLiteConnection it = (SQLiteConnection) obj;
        SQLiteStatement stmt = it.prepare(sql);
        try {
            // projectId is bound three times because both subqueries and the WHERE clause need it.
            // With projectId 12 and updatedAt 1000 the bindings are 12, 12, 1000, 12.
            if (operation == 0) {
                stmt.bindLong(1, projectId);
                stmt.bindLong(2, projectId);
                stmt.bindLong(3, updatedAtOrExcludedId);
                stmt.bindLong(4, projectId);
                // step executes the UPDATE, which writes one projects row, or none if no project
                // has that id.
                stmt.step();
                return Unit.INSTANCE;
            }
            stmt.bindLong(1, projectId);
            // The excluded id is compared with !=, so an id that no row has returns all of the
            // project's photos.
            stmt.bindLong(2, updatedAtOrExcludedId);
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the result lacks a column, so the SELECT * result must contain every one
            // of these names.
            int columnIndexOf = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
            int columnIndexOf2 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "projectId");
            int columnIndexOf3 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "type");
            int columnIndexOf4 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "uri");
            int columnIndexOf5 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "caption");
            int columnIndexOf6 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "latitude");
            int columnIndexOf7 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "longitude");
            int columnIndexOf8 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "altitudeMeters");
            int columnIndexOf9 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "accuracyMeters");
            int columnIndexOf10 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "address");
            int columnIndexOf11 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "bearingDegrees");
            int columnIndexOf12 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sequenceNumber");
            int columnIndexOf13 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "routePointIndex");
            int columnIndexOf14 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "videoDurationMillis");
            int columnIndexOf15 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sourceMediaId");
            int columnIndexOf16 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "variantKind");
            int columnIndexOf17 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "comparisonGroupId");
            int columnIndexOf18 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "comparisonRole");
            int columnIndexOf19 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "editedAt");
            int columnIndexOf20 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "room");
            int columnIndexOf21 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "floorLabel");
            int columnIndexOf22 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "tagsCsv");
            int columnIndexOf23 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "captureGroup");
            int columnIndexOf24 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "qualityScore");
            int columnIndexOf25 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "perceptualHash");
            int columnIndexOf26 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "duplicateOfMediaId");
            int columnIndexOf27 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isCover");
            int columnIndexOf28 = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "capturedAt");
            ArrayList arrayList = new ArrayList();
            while (stmt.step()) {
                // id, projectId, type, uri, sequenceNumber, isCover and capturedAt are read
                // without a null check; every other column becomes null when it is SQL NULL.
                // accuracyMeters and bearingDegrees are read as double and narrowed to Float.
                // Integer columns read as long are cast to int. isCover is true for any nonzero
                // value, so 1 gives true and 0 gives false.
                arrayList.add(new ProjectMediaEntity(stmt.getLong(columnIndexOf), stmt.getLong(columnIndexOf2), stmt.getText(columnIndexOf3), stmt.getText(columnIndexOf4), stmt.isNull(columnIndexOf5) ? null : stmt.getText(columnIndexOf5), stmt.isNull(columnIndexOf6) ? null : Double.valueOf(stmt.getDouble(columnIndexOf6)), stmt.isNull(columnIndexOf7) ? null : Double.valueOf(stmt.getDouble(columnIndexOf7)), stmt.isNull(columnIndexOf8) ? null : Double.valueOf(stmt.getDouble(columnIndexOf8)), stmt.isNull(columnIndexOf9) ? null : Float.valueOf((float) stmt.getDouble(columnIndexOf9)), stmt.isNull(columnIndexOf10) ? null : stmt.getText(columnIndexOf10), stmt.isNull(columnIndexOf11) ? null : Float.valueOf((float) stmt.getDouble(columnIndexOf11)), (int) stmt.getLong(columnIndexOf12), stmt.isNull(columnIndexOf13) ? null : Integer.valueOf((int) stmt.getLong(columnIndexOf13)), stmt.isNull(columnIndexOf14) ? null : Long.valueOf(stmt.getLong(columnIndexOf14)), stmt.isNull(columnIndexOf15) ? null : Long.valueOf(stmt.getLong(columnIndexOf15)), stmt.isNull(columnIndexOf16) ? null : stmt.getText(columnIndexOf16), stmt.isNull(columnIndexOf17) ? null : stmt.getText(columnIndexOf17), stmt.isNull(columnIndexOf18) ? null : stmt.getText(columnIndexOf18), stmt.isNull(columnIndexOf19) ? null : Long.valueOf(stmt.getLong(columnIndexOf19)), stmt.isNull(columnIndexOf20) ? null : stmt.getText(columnIndexOf20), stmt.isNull(columnIndexOf21) ? null : stmt.getText(columnIndexOf21), stmt.isNull(columnIndexOf22) ? null : stmt.getText(columnIndexOf22), stmt.isNull(columnIndexOf23) ? null : stmt.getText(columnIndexOf23), stmt.isNull(columnIndexOf24) ? null : Integer.valueOf((int) stmt.getLong(columnIndexOf24)), stmt.isNull(columnIndexOf25) ? null : Long.valueOf(stmt.getLong(columnIndexOf25)), stmt.isNull(columnIndexOf26) ? null : Long.valueOf(stmt.getLong(columnIndexOf26)), ((int) stmt.getLong(columnIndexOf27)) != 0, stmt.getLong(columnIndexOf28)));
            }
            // When no rows match, the result is an empty list, not null.
            return arrayList;
        } finally {
            // Runs after either branch returns, so the statement is closed after the recount as
            // well.
            stmt.close();
        }
    }
}

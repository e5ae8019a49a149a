/*
 * Runs one of four fixed SQL statements on the SQLiteConnection passed to invoke(). The action
 * code picks the statement, and longArgument and objectArgument supply its parameters. Codes 0 and
 * 1 count other manual locations or projects that share a name, code 2 loads the media rows of one
 * comparison group as ProjectMediaEntity objects, and any other code closes open walk-log
 * projects. Each branch prepares its statement, binds values, steps it and closes it in a finally
 * block, and any throwable is rethrown unchanged through sneakyThrow.
 */
package app.database.schema;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class ProjectDatabaseAction implements Function1 {

    // Selects which statement invoke() runs.
    public final int action;
    /**
     * Holds an id in codes 0 to 2 and the closing timestamp in the default branch.
     */
    public final long longArgument;
    /**
     * Read as a String in codes 0 to 2 and as a nullable Long in the default branch, so a value of
     * the wrong type fails with ClassCastException inside invoke(), not at construction.
     */
    public final Object objectArgument;

    /**
     * Suits codes 0 to 2, which cast objectArgument to String; the arguments come in a different
     * order from the other constructor but fill the same fields.
     */
    public ProjectDatabaseAction(int i, long j, String str) {
        this.action = i;
        this.objectArgument = str;
        this.longArgument = j;
    }

    /**
     * Needed for the default branch, whose objectArgument must be a Long or null.
     */
    public ProjectDatabaseAction(long j, Object obj, int i) {
        this.action = i;
        this.longArgument = j;
        this.objectArgument = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteStatement updateStatement;
        try {
            switch (this.action) {
                case 0:
                    String name = (String) this.objectArgument;
                    long excludedLocationId = this.longArgument;
                    SQLiteConnection locationConnection = (SQLiteConnection) obj;
                    // A null connection throws NullPointerException here, before prepare().
                    locationConnection.getClass();
                    // COLLATE NOCASE makes 'Home' and 'HOME' count as the same name, and id <> ?
                    // leaves out the row with the bound id, so location 7 keeping its own name
                    // yields 0 when no other row has that name.
                    SQLiteStatement locationStatement = locationConnection.prepare("SELECT COUNT(*) FROM manual_locations WHERE name = ? COLLATE NOCASE AND id <> ?");
                    try {
                        locationStatement.bindText(1, name);
                        locationStatement.bindLong(2, excludedLocationId);
                        // If step() finds no row the result falls back to 0; the long count is
                        // narrowed to int.
                        return Integer.valueOf(locationStatement.step() ? (int) locationStatement.getLong(0) : 0);
                    } finally {
                        locationStatement.close();
                    }
                case 1:
                    String projectName = (String) this.objectArgument;
                    long excludedProjectId = this.longArgument;
                    SQLiteConnection projectConnection = (SQLiteConnection) obj;
                    projectConnection.getClass();
                    // Same check as code 0, against the projects table.
                    SQLiteStatement projectStatement = projectConnection.prepare("SELECT COUNT(*) FROM projects WHERE name = ? COLLATE NOCASE AND id <> ?");
                    try {
                        projectStatement.bindText(1, projectName);
                        projectStatement.bindLong(2, excludedProjectId);
                        return Integer.valueOf(projectStatement.step() ? (int) projectStatement.getLong(0) : 0);
                    } finally {
                        projectStatement.close();
                    }
                case 2:
                    long projectId = this.longArgument;
                    String comparisonGroupId = (String) this.objectArgument;
                    SQLiteConnection mediaConnection = (SQLiteConnection) obj;
                    mediaConnection.getClass();
                    // Rows come back sorted by comparisonRole in descending text order; rows with
                    // equal roles have no defined order among themselves.
                    SQLiteStatement mediaStatement = mediaConnection.prepare("SELECT * FROM project_media WHERE projectId = ? AND comparisonGroupId = ? ORDER BY comparisonRole DESC");
                    try {
                        mediaStatement.bindLong(1, projectId);
                        mediaStatement.bindText(2, comparisonGroupId);
                        // Column indexes are looked up by name once before the loop, so the loop
                        // does not depend on the column order of SELECT *; a missing column makes
                        // getColumnIndexOrThrow throw.
                        int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "id");
                        int projectIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "projectId");
                        int typeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "type");
                        int uriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "uri");
                        int captionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "caption");
                        int latitudeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "latitude");
                        int longitudeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "longitude");
                        int altitudeMetersColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "altitudeMeters");
                        int accuracyMetersColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "accuracyMeters");
                        int addressColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "address");
                        int bearingDegreesColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "bearingDegrees");
                        int sequenceNumberColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "sequenceNumber");
                        int routePointIndexColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "routePointIndex");
                        int videoDurationMillisColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "videoDurationMillis");
                        int sourceMediaIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "sourceMediaId");
                        int variantKindColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "variantKind");
                        int comparisonGroupIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "comparisonGroupId");
                        int comparisonRoleColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "comparisonRole");
                        int editedAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "editedAt");
                        int roomColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "room");
                        int floorLabelColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "floorLabel");
                        int tagsCsvColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "tagsCsv");
                        int captureGroupColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "captureGroup");
                        int qualityScoreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "qualityScore");
                        int perceptualHashColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "perceptualHash");
                        int duplicateOfMediaIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "duplicateOfMediaId");
                        int isCoverColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "isCover");
                        int capturedAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(mediaStatement, "capturedAt");
                        // Stays empty when no row matches, so the result is an empty list rather
                        // than null.
                        ArrayList arrayList = new ArrayList();
                        while (mediaStatement.step()) {
                            // id, projectId, type, uri, sequenceNumber, isCover and capturedAt are
                            // read without an isNull check; every other column maps a SQL NULL to
                            // a Java null.
                            long mediaId = mediaStatement.getLong(idColumn);
                            long mediaProjectId = mediaStatement.getLong(projectIdColumn);
                            String type = mediaStatement.getText(typeColumn);
                            String uri = mediaStatement.getText(uriColumn);
                            String caption = mediaStatement.isNull(captionColumn) ? null : mediaStatement.getText(captionColumn);
                            Double latitude = mediaStatement.isNull(latitudeColumn) ? null : Double.valueOf(mediaStatement.getDouble(latitudeColumn));
                            Double longitude = mediaStatement.isNull(longitudeColumn) ? null : Double.valueOf(mediaStatement.getDouble(longitudeColumn));
                            Double altitudeMeters = mediaStatement.isNull(altitudeMetersColumn) ? null : Double.valueOf(mediaStatement.getDouble(altitudeMetersColumn));
                            // accuracyMeters and bearingDegrees are read as double and narrowed to
                            // float, losing precision beyond float.
                            Float accuracyMeters = mediaStatement.isNull(accuracyMetersColumn) ? null : Float.valueOf((float) mediaStatement.getDouble(accuracyMetersColumn));
                            String address = mediaStatement.isNull(addressColumn) ? null : mediaStatement.getText(addressColumn);
                            Float bearingDegrees = mediaStatement.isNull(bearingDegreesColumn) ? null : Float.valueOf((float) mediaStatement.getDouble(bearingDegreesColumn));
                            // Integer columns are read as long and cast to int, which keeps only
                            // the low 32 bits of values outside the int range.
                            int sequenceNumber = (int) mediaStatement.getLong(sequenceNumberColumn);
                            Integer routePointIndex = mediaStatement.isNull(routePointIndexColumn) ? null : Integer.valueOf((int) mediaStatement.getLong(routePointIndexColumn));
                            Long videoDurationMillis = mediaStatement.isNull(videoDurationMillisColumn) ? null : Long.valueOf(mediaStatement.getLong(videoDurationMillisColumn));
                            Long sourceMediaId = mediaStatement.isNull(sourceMediaIdColumn) ? null : Long.valueOf(mediaStatement.getLong(sourceMediaIdColumn));
                            String variantKind = mediaStatement.isNull(variantKindColumn) ? null : mediaStatement.getText(variantKindColumn);
                            String mediaComparisonGroupId = mediaStatement.isNull(comparisonGroupIdColumn) ? null : mediaStatement.getText(comparisonGroupIdColumn);
                            String comparisonRole = mediaStatement.isNull(comparisonRoleColumn) ? null : mediaStatement.getText(comparisonRoleColumn);
                            Long editedAt = mediaStatement.isNull(editedAtColumn) ? null : Long.valueOf(mediaStatement.getLong(editedAtColumn));
                            String room = mediaStatement.isNull(roomColumn) ? null : mediaStatement.getText(roomColumn);
                            String floorLabel = mediaStatement.isNull(floorLabelColumn) ? null : mediaStatement.getText(floorLabelColumn);
                            String tagsCsv = mediaStatement.isNull(tagsCsvColumn) ? null : mediaStatement.getText(tagsCsvColumn);
                            String captureGroup = mediaStatement.isNull(captureGroupColumn) ? null : mediaStatement.getText(captureGroupColumn);
                            Integer qualityScore = mediaStatement.isNull(qualityScoreColumn) ? null : Integer.valueOf((int) mediaStatement.getLong(qualityScoreColumn));
                            Long perceptualHash = mediaStatement.isNull(perceptualHashColumn) ? null : Long.valueOf(mediaStatement.getLong(perceptualHashColumn));
                            // isCover is read as an integer, and any non-zero value, such as 1 or
                            // 2, becomes true.
                            arrayList.add(new ProjectMediaEntity(mediaId, mediaProjectId, type, uri, caption, latitude, longitude, altitudeMeters, accuracyMeters, address, bearingDegrees, sequenceNumber, routePointIndex, videoDurationMillis, sourceMediaId, variantKind, mediaComparisonGroupId, comparisonRole, editedAt, room, floorLabel, tagsCsv, captureGroup, qualityScore, perceptualHash, mediaStatement.isNull(duplicateOfMediaIdColumn) ? null : Long.valueOf(mediaStatement.getLong(duplicateOfMediaIdColumn)), ((int) mediaStatement.getLong(isCoverColumn)) != 0, mediaStatement.getLong(capturedAtColumn)));
                        }
                        return arrayList;
                    } finally {
                        // Closing in finally releases the statement even when a column lookup or a
                        // read throws.
                        mediaStatement.close();
                    }
                default:
                    long closedAt = this.longArgument;
                    Long keptProjectId = (Long) this.objectArgument;
                    SQLiteConnection updateConnection = (SQLiteConnection) obj;
                    updateConnection.getClass();
                    // Closes each WALK_LOG project that is not yet CLOSED and has at least one
                    // route point, except optionally one kept id. Parameters 6 and 7 carry that
                    // same id: when it is null, '? IS NULL' is true and every matching row is
                    // closed; when it is 5, only rows with id other than 5 change.
                    updateStatement = updateConnection.prepare("\n        UPDATE projects SET status = ?, closedAt = ?, updatedAt = ?\n        WHERE type = ? AND status != ? AND routePointCount > 0\n        AND (? IS NULL OR id != ?)\n    ");
                    try {
                        updateStatement.bindText(1, "CLOSED");
                        updateStatement.bindLong(2, closedAt);
                        // The same timestamp fills both closedAt and updatedAt.
                        updateStatement.bindLong(3, closedAt);
                        updateStatement.bindText(4, "WALK_LOG");
                        updateStatement.bindText(5, "CLOSED");
                        // Each ? is its own parameter, so the kept id is bound twice, once for the
                        // IS NULL test and once for the comparison.
                        if (keptProjectId == null) {
                            updateStatement.bindNull(6);
                        } else {
                            updateStatement.bindLong(6, keptProjectId.longValue());
                        }
                        if (keptProjectId == null) {
                            updateStatement.bindNull(7);
                        } else {
                            updateStatement.bindLong(7, keptProjectId.longValue());
                        }
                        // An UPDATE yields no result rows, so step() is called once and its result
                        // ignored; how many rows changed is not reported.
                        updateStatement.step();
                    } finally {
                        updateStatement.close();
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Catching Throwable covers failures from prepare, bind, step and row mapping alike;
            // the finally blocks have already closed the statement by the time this runs.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the statements without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast has no effect at runtime and the original throwable is thrown
        // as is; the RuntimeException return type only lets callers write throw sneakyThrow(...)
        // so the compiler sees the branch end.
        throw (T) thrown;
    }
}

package app.database.schema;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;

import hd.l_2;

import java.util.ArrayList;

import tc.m_2;

/**
 * Each instance holds one statement, chosen by action, together with its arguments; invoke runs it
 * against the connection it is passed.
 */
public final class ProjectDatabaseAction implements l_2 {

    // Selects which statement invoke() runs.
    public final int action;
    public final long longArgument;
    public final Object objectArgument;

    /**
     * Two constructors take their arguments in different orders, so check which one a call site
     * uses before reordering parameters.
     */
    public ProjectDatabaseAction(int i, long j, String str) {
        this.action = i;
        this.objectArgument = str;
        this.longArgument = j;
    }

    public ProjectDatabaseAction(long j, Object obj, int i) {
        this.action = i;
        this.longArgument = j;
        this.objectArgument = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        q3.c_2 updateStatement;
        try {
            // Action 0 counts manual locations, 1 counts projects, 2 lists comparison media, and
            // any other value closes walk-log projects.
            switch (this.action) {
                case 0:
                    String name = (String) this.objectArgument;
                    long excludedLocationId = this.longArgument;
                    q3.a_2 locationConnection = (q3.a_2) obj;
                    locationConnection.getClass();
                    // The count ignores letter case and skips the row whose id is given, so a
                    // record that keeps its own name is not counted as a duplicate of itself.
                    q3.c_2 locationStatement = locationConnection.o0("SELECT COUNT(*) FROM manual_locations WHERE name = ? COLLATE NOCASE AND id <> ?");
                    try {
                        locationStatement.w(1, name);
                        locationStatement.c(2, excludedLocationId);
                        // COUNT(*) always returns one row, so the zero branch is only a guard; the
                        // long result is narrowed to int.
                        return Integer.valueOf(locationStatement.e0() ? (int) locationStatement.getLong(0) : 0);
                    } finally {
                        locationStatement.close();
                    }
                case 1:
                    String projectName = (String) this.objectArgument;
                    long excludedProjectId = this.longArgument;
                    q3.a_2 projectConnection = (q3.a_2) obj;
                    projectConnection.getClass();
                    // The same rule as for locations: names that differ only in case count as
                    // taken, apart from the excluded id.
                    q3.c_2 projectStatement = projectConnection.o0("SELECT COUNT(*) FROM projects WHERE name = ? COLLATE NOCASE AND id <> ?");
                    try {
                        projectStatement.w(1, projectName);
                        projectStatement.c(2, excludedProjectId);
                        return Integer.valueOf(projectStatement.e0() ? (int) projectStatement.getLong(0) : 0);
                    } finally {
                        projectStatement.close();
                    }
                case 2:
                    long projectId = this.longArgument;
                    String comparisonGroupId = (String) this.objectArgument;
                    q3.a_2 mediaConnection = (q3.a_2) obj;
                    mediaConnection.getClass();
                    // Rows come back with comparisonRole in descending text order, and callers
                    // that look at the first element depend on that order.
                    q3.c_2 mediaStatement = mediaConnection.o0("SELECT * FROM project_media WHERE projectId = ? AND comparisonGroupId = ? ORDER BY comparisonRole DESC");
                    try {
                        mediaStatement.c(1, projectId);
                        mediaStatement.w(2, comparisonGroupId);
                        // Column indexes are looked up once by name before the loop, so the reads
                        // do not depend on the order of SELECT *.
                        int idColumn = v9.b_2.g(mediaStatement, "id");
                        int projectIdColumn = v9.b_2.g(mediaStatement, "projectId");
                        int typeColumn = v9.b_2.g(mediaStatement, "type");
                        int uriColumn = v9.b_2.g(mediaStatement, "uri");
                        int captionColumn = v9.b_2.g(mediaStatement, "caption");
                        int latitudeColumn = v9.b_2.g(mediaStatement, "latitude");
                        int longitudeColumn = v9.b_2.g(mediaStatement, "longitude");
                        int altitudeMetersColumn = v9.b_2.g(mediaStatement, "altitudeMeters");
                        int accuracyMetersColumn = v9.b_2.g(mediaStatement, "accuracyMeters");
                        int addressColumn = v9.b_2.g(mediaStatement, "address");
                        int bearingDegreesColumn = v9.b_2.g(mediaStatement, "bearingDegrees");
                        int sequenceNumberColumn = v9.b_2.g(mediaStatement, "sequenceNumber");
                        int routePointIndexColumn = v9.b_2.g(mediaStatement, "routePointIndex");
                        int videoDurationMillisColumn = v9.b_2.g(mediaStatement, "videoDurationMillis");
                        int sourceMediaIdColumn = v9.b_2.g(mediaStatement, "sourceMediaId");
                        int variantKindColumn = v9.b_2.g(mediaStatement, "variantKind");
                        int comparisonGroupIdColumn = v9.b_2.g(mediaStatement, "comparisonGroupId");
                        int comparisonRoleColumn = v9.b_2.g(mediaStatement, "comparisonRole");
                        int editedAtColumn = v9.b_2.g(mediaStatement, "editedAt");
                        int roomColumn = v9.b_2.g(mediaStatement, "room");
                        int floorLabelColumn = v9.b_2.g(mediaStatement, "floorLabel");
                        int tagsCsvColumn = v9.b_2.g(mediaStatement, "tagsCsv");
                        int captureGroupColumn = v9.b_2.g(mediaStatement, "captureGroup");
                        int qualityScoreColumn = v9.b_2.g(mediaStatement, "qualityScore");
                        int perceptualHashColumn = v9.b_2.g(mediaStatement, "perceptualHash");
                        int duplicateOfMediaIdColumn = v9.b_2.g(mediaStatement, "duplicateOfMediaId");
                        int isCoverColumn = v9.b_2.g(mediaStatement, "isCover");
                        int capturedAtColumn = v9.b_2.g(mediaStatement, "capturedAt");
                        ArrayList arrayList = new ArrayList();
                        while (mediaStatement.e0()) {
                            long mediaId = mediaStatement.getLong(idColumn);
                            long mediaProjectId = mediaStatement.getLong(projectIdColumn);
                            String type = mediaStatement.Q(typeColumn);
                            String uri = mediaStatement.Q(uriColumn);
                            String caption = mediaStatement.isNull(captionColumn) ? null : mediaStatement.Q(captionColumn);
                            Double latitude = mediaStatement.isNull(latitudeColumn) ? null : Double.valueOf(mediaStatement.getDouble(latitudeColumn));
                            Double longitude = mediaStatement.isNull(longitudeColumn) ? null : Double.valueOf(mediaStatement.getDouble(longitudeColumn));
                            Double altitudeMeters = mediaStatement.isNull(altitudeMetersColumn) ? null : Double.valueOf(mediaStatement.getDouble(altitudeMetersColumn));
                            // REAL values are read as double and then narrowed to float, which can
                            // lose precision.
                            Float accuracyMeters = mediaStatement.isNull(accuracyMetersColumn) ? null : Float.valueOf((float) mediaStatement.getDouble(accuracyMetersColumn));
                            String address = mediaStatement.isNull(addressColumn) ? null : mediaStatement.Q(addressColumn);
                            Float bearingDegrees = mediaStatement.isNull(bearingDegreesColumn) ? null : Float.valueOf((float) mediaStatement.getDouble(bearingDegreesColumn));
                            // sequenceNumber, isCover and capturedAt are read without a null
                            // check, so these columns are expected to be non-null.
                            int sequenceNumber = (int) mediaStatement.getLong(sequenceNumberColumn);
                            Integer routePointIndex = mediaStatement.isNull(routePointIndexColumn) ? null : Integer.valueOf((int) mediaStatement.getLong(routePointIndexColumn));
                            Long videoDurationMillis = mediaStatement.isNull(videoDurationMillisColumn) ? null : Long.valueOf(mediaStatement.getLong(videoDurationMillisColumn));
                            Long sourceMediaId = mediaStatement.isNull(sourceMediaIdColumn) ? null : Long.valueOf(mediaStatement.getLong(sourceMediaIdColumn));
                            String variantKind = mediaStatement.isNull(variantKindColumn) ? null : mediaStatement.Q(variantKindColumn);
                            String mediaComparisonGroupId = mediaStatement.isNull(comparisonGroupIdColumn) ? null : mediaStatement.Q(comparisonGroupIdColumn);
                            String comparisonRole = mediaStatement.isNull(comparisonRoleColumn) ? null : mediaStatement.Q(comparisonRoleColumn);
                            Long editedAt = mediaStatement.isNull(editedAtColumn) ? null : Long.valueOf(mediaStatement.getLong(editedAtColumn));
                            String room = mediaStatement.isNull(roomColumn) ? null : mediaStatement.Q(roomColumn);
                            String floorLabel = mediaStatement.isNull(floorLabelColumn) ? null : mediaStatement.Q(floorLabelColumn);
                            String tagsCsv = mediaStatement.isNull(tagsCsvColumn) ? null : mediaStatement.Q(tagsCsvColumn);
                            String captureGroup = mediaStatement.isNull(captureGroupColumn) ? null : mediaStatement.Q(captureGroupColumn);
                            Integer qualityScore = mediaStatement.isNull(qualityScoreColumn) ? null : Integer.valueOf((int) mediaStatement.getLong(qualityScoreColumn));
                            Long perceptualHash = mediaStatement.isNull(perceptualHashColumn) ? null : Long.valueOf(mediaStatement.getLong(perceptualHashColumn));
                            // isCover is stored as an integer, and any non-zero value means true.
                            arrayList.add(new ProjectMediaEntity(mediaId, mediaProjectId, type, uri, caption, latitude, longitude, altitudeMeters, accuracyMeters, address, bearingDegrees, sequenceNumber, routePointIndex, videoDurationMillis, sourceMediaId, variantKind, mediaComparisonGroupId, comparisonRole, editedAt, room, floorLabel, tagsCsv, captureGroup, qualityScore, perceptualHash, mediaStatement.isNull(duplicateOfMediaIdColumn) ? null : Long.valueOf(mediaStatement.getLong(duplicateOfMediaIdColumn)), ((int) mediaStatement.getLong(isCoverColumn)) != 0, mediaStatement.getLong(capturedAtColumn)));
                        }
                        return arrayList;
                    } finally {
                        mediaStatement.close();
                    }
                default:
                    long closedAt = this.longArgument;
                    Long keptProjectId = (Long) this.objectArgument;
                    q3.a_2 updateConnection = (q3.a_2) obj;
                    updateConnection.getClass();
                    // Closes every walk-log project that has route points and is not already
                    // closed, except the one whose id is kept.
                    updateStatement = updateConnection.o0("\n        UPDATE projects SET status = ?, closedAt = ?, updatedAt = ?\n        WHERE type = ? AND status != ? AND routePointCount > 0\n        AND (? IS NULL OR id != ?)\n    ");
                    try {
                        // CLOSED is bound both as the new status and in the status filter, so rows
                        // that are already closed are left as they are.
                        updateStatement.w(1, "CLOSED");
                        updateStatement.c(2, closedAt);
                        // closedAt and updatedAt both receive the same timestamp.
                        updateStatement.c(3, closedAt);
                        updateStatement.w(4, "WALK_LOG");
                        updateStatement.w(5, "CLOSED");
                        // Parameters 6 and 7 both carry the kept id; when it is null, "? IS NULL"
                        // is true and no project is exempt.
                        if (keptProjectId == null) {
                            updateStatement.e(6);
                        } else {
                            updateStatement.c(6, keptProjectId.longValue());
                        }
                        if (keptProjectId == null) {
                            updateStatement.e(7);
                        } else {
                            updateStatement.c(7, keptProjectId.longValue());
                        }
                        // Stepping once runs the UPDATE; there are no rows to read back.
                        updateStatement.e0();
                    } finally {
                        updateStatement.close();
                    }
                    // The update returns a unit value rather than a row count.
                    return m_2.a;
            }
        } catch (Throwable thrown) {
            // Any exception is rethrown unchanged; the statements have already been closed by
            // their finally blocks.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the statements without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable, checked or not, propagates
        // as it is.
        throw (T) thrown;
    }
}

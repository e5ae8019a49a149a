/*
 * Groups unrelated one-argument operations behind one function type, chosen by the selector a.
 * Most cases take a QueryDatabase and map rows of manual_locations, projects, project_media,
 * timezones, brand_logo or user_preferences to entity objects, or wipe a table; the rest are small
 * helpers for strings, Resources, tree nodes and files. invoke casts its argument to the type the
 * chosen case expects, so passing the wrong type fails with ClassCastException. Each query case
 * prepares a statement, looks up column indices by name, steps through the rows and closes the
 * statement on both normal and thrown exits. No state is kept between calls beyond the fixed
 * selector.
 */
package androidx.room;

import android.content.res.Resources;
import android.net.Uri;

import app.album.map.PhotoItem2;
import app.album.map.PhotoRepository;
import cursor.CursorColumns;
import functions.UnaryFunction;
import iter.EmptyIterableSource;
import app.iter.IterableSource2;
import leaf.LeafNode;
import lists.IntList;
import parcel.ParcelWriter;
import app.database.schema.LocationItem;
import sqlite.QueryDatabase;
import sqlite.SqlStatement;
import app.stamp.template.FieldType;
import app.text.iter.StringReplacer;
import app.text.iter.StringUtils;
import tree.TreeNode;
import unit.UnitValue;
import util.CollectionUtils;

import compass.flashlight.speedometer.model.TimeZoneModel;
import compass.flashlight.speedometer.tools.FlashlightActivity;
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

// Single-argument function whose behaviour is picked by the index given to the constructor.
public final class d1_2 implements UnaryFunction {
    /**
     * Set once in the constructor; values 0 to 21 pick a case, and every other value, negatives
     * included, falls to the default that builds a PhotoItem2 from a File.
     */
    public final int a;

    /**
     * No range check is done here, so an out-of-range index is accepted and reaches the default
     * case on every call.
     */
    public d1_2(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.a) {
            case 0: {
                SqlStatement statement = (SqlStatement) obj;
                // Advances the given statement by one row and reports whether a row was there; the
                // statement is neither reset nor closed, so closing it stays with the caller.
                Boolean ret = statement.step();
                return ret;
            }
            case 1: {
                SqlStatement statement = (SqlStatement) obj;
                // Reads column 0 of each remaining row as a long narrowed to int, so a value
                // outside the int range wraps; no rows give an empty list. Unlike the query cases,
                // this case leaves the statement open.
                IntList intList = new IntList();
                while (statement.step()) {
                    intList.add((int) statement.getLong(0));
                }
                return ParcelWriter.fromList(intList);
            }
            case 2: {
                LocationItem item = (LocationItem) obj;
                Boolean notEmpty = Boolean.valueOf(!item.isEmpty());
                return notEmpty;
            }
            case 3: {
                Object label = ((LocationItem) obj).label;
                return label;
            }
            case 4: {
                QueryDatabase queryDatabase = (QueryDatabase) obj;
                // Newest entries come first by createdAt. Indices are looked up by column name
                // before the loop, so the position of each column in SELECT * does not matter and
                // each lookup runs only once.
                SqlStatement statement = queryDatabase.prepare("SELECT * FROM manual_locations ORDER BY createdAt DESC");
                try {
                    int associateId = CursorColumns.getColumnIndex(statement, "id");
                    int manualPointId = CursorColumns.getColumnIndex(statement, "name");
                    int description = CursorColumns.getColumnIndex(statement, "latitude");
                    int encodedPath = CursorColumns.getColumnIndex(statement, "longitude");
                    int total = CursorColumns.getColumnIndex(statement, "address");

                    int withTitle = CursorColumns.getColumnIndex(statement, "city");
                    int state = CursorColumns.getColumnIndex(statement, "state");
                    int startGpsAccuracy = CursorColumns.getColumnIndex(statement, "country");
                    int lastRecordingDirectory = CursorColumns.getColumnIndex(statement, "radiusMeters");
                    int label = CursorColumns.getColumnIndex(statement, "createdAt");
                    ArrayList facing = new ArrayList<>();
                    // No column here is checked with isNull, unlike the nullable columns of the
                    // projects and project_media readers. radiusMeters is read as a long and
                    // narrowed to int.
                    while (statement.step()) {
                        ManualLocationEntity manualPointEntity = new ManualLocationEntity(statement.getLong(associateId), statement.getText(manualPointId), statement.getDouble(description), statement.getDouble(encodedPath), statement.getText(total), statement.getText(withTitle), statement.getText(state), statement.getText(startGpsAccuracy), (int) statement.getLong(lastRecordingDirectory), statement.getLong(label));
                        facing.add(manualPointEntity);
                    }
                    // The statement is closed here on success and again in the catch before
                    // rethrowing, so it is released whether the loop finishes or throws.
                    statement.close();
                    return facing;
                } catch (Throwable th) {
                    statement.close();
                    throw th;
                }
            }
            case 5: {
                QueryDatabase queryDatabase2 = (QueryDatabase) obj;
                SqlStatement statement = queryDatabase2.prepare("SELECT COUNT(*) FROM manual_locations");
                try {
                    // COUNT(*) normally returns one row; if step finds none, the result falls back
                    // to 0. The finally block closes the statement after the return value has been
                    // computed.
                    if (statement.step()) {
                        return Integer.valueOf((int) statement.getLong(0));
                    }
                    return 0;
                } finally {
                    statement.close();
                }
            }
            case 6: {
                boolean isNight = false;
                // Masking uiMode with 48 (0x30, the night-mode bits) and comparing with 32 (0x20)
                // is true only when night mode is on. For example, uiMode 0x21 masks to 0x20 and
                // gives true, while 0x11 masks to 0x10 and gives false.
                if ((((Resources) obj).getConfiguration().uiMode & 48) == 32) {
                    isNight = true;
                }
                return Boolean.valueOf(isNight);
            }
            case 7: {
                QueryDatabase queryDatabase4 = (QueryDatabase) obj;
                // The most recently updated project comes first.
                SqlStatement statement = queryDatabase4.prepare("SELECT * FROM projects ORDER BY updatedAt DESC");
                try {
                    int epochMillis = CursorColumns.getColumnIndex(statement, "id");
                    int spacerBottom = CursorColumns.getColumnIndex(statement, "name");
                    int pointList = CursorColumns.getColumnIndex(statement, "type");
                    int position = CursorColumns.getColumnIndex(statement, "status");
                    int path = CursorColumns.getColumnIndex(statement, "category");
                    int fontFile = CursorColumns.getColumnIndex(statement, "clientRef");
                    int idx = CursorColumns.getColumnIndex(statement, "stampPresetId");
                    int drawContext = CursorColumns.getColumnIndex(statement, "customTemplateId");
                    int hasAltitude = CursorColumns.getColumnIndex(statement, "notes");
                    int isNeedDownloadNewestVersionEachLaunch = CursorColumns.getColumnIndex(statement, "photoCount");
                    int message = CursorColumns.getColumnIndex(statement, "videoCount");
                    int location = CursorColumns.getColumnIndex(statement, "distanceMeters");
                    int build = CursorColumns.getColumnIndex(statement, "elevationGainMeters");
                    int jsonArray = CursorColumns.getColumnIndex(statement, "durationMillis");
                    int route = CursorColumns.getColumnIndex(statement, "routePointCount");
                    int maxWidth = CursorColumns.getColumnIndex(statement, "createdAt");
                    int success = CursorColumns.getColumnIndex(statement, "updatedAt");
                    int direction = CursorColumns.getColumnIndex(statement, "closedAt");
                    ArrayList leftWidth = new ArrayList<>();
                    while (statement.step()) {
                        // clientRef, notes, customTemplateId and closedAt are read only after an
                        // isNull check, so a SQL NULL becomes Java null. The other columns are
                        // read directly: counts are narrowed from long to int, and distance and
                        // elevation are narrowed from double to float.
                        boolean it = statement.isNull(fontFile);
                        String value1 = it ? null : statement.getText(fontFile);
                        String value2 = statement.isNull(hasAltitude) ? null : statement.getText(hasAltitude);
                        long id1 = statement.getLong(epochMillis);
                        String text1 = statement.getText(spacerBottom);
                        String text2 = statement.getText(pointList);
                        String text3 = statement.getText(position);
                        String text4 = statement.getText(path);
                        String text5 = statement.getText(idx);
                        String value3 = statement.isNull(drawContext) ? null : statement.getText(drawContext);
                        int value4 = (int) statement.getLong(isNeedDownloadNewestVersionEachLaunch);
                        int value5 = (int) statement.getLong(message);
                        float value6 = (float) statement.getDouble(location);
                        float value7 = (float) statement.getDouble(build);
                        long long1 = statement.getLong(jsonArray);
                        int value8 = (int) statement.getLong(route);
                        long long2 = statement.getLong(maxWidth);
                        long long3 = statement.getLong(success);
                        Long value9 = statement.isNull(direction) ? null : Long.valueOf(statement.getLong(direction));
                        // The arguments do not follow the read order. The entity receives
                        // clientRef sixth, stampPresetId seventh, customTemplateId eighth and
                        // notes ninth, so any change to this constructor call must keep that
                        // sequence.
                        ProjectEntity projectEntity = new ProjectEntity(id1, text1, text2, text3, text4, value1, text5, value3, value2, value4, value5, value6, value7, long1, value8, long2, long3, value9);
                        leftWidth.add(projectEntity);
                    }
                    statement.close();
                    return leftWidth;
                } catch (Throwable th) {
                    statement.close();
                    throw th;
                }
            }
            case 8: {
                QueryDatabase queryDatabase1 = (QueryDatabase) obj;
                // SQL already drops rows that lack either coordinate, but latitude and longitude
                // are still read through isNull checks and boxed as Double below.
                SqlStatement statement = queryDatabase1.prepare("SELECT * FROM project_media WHERE latitude IS NOT NULL AND longitude IS NOT NULL");
                try {
                    int attrs = CursorColumns.getColumnIndex(statement, "id");
                    int targetId = CursorColumns.getColumnIndex(statement, "projectId");
                    int adView = CursorColumns.getColumnIndex(statement, "type");
                    int index = CursorColumns.getColumnIndex(statement, "uri");
                    int encrypt = CursorColumns.getColumnIndex(statement, "caption");
                    int descView = CursorColumns.getColumnIndex(statement, "latitude");
                    int format = CursorColumns.getColumnIndex(statement, "longitude");
                    int msTimer = CursorColumns.getColumnIndex(statement, "altitudeMeters");
                    int height = CursorColumns.getColumnIndex(statement, "accuracyMeters");
                    int outerHeight = CursorColumns.getColumnIndex(statement, "address");
                    int yOffset = CursorColumns.getColumnIndex(statement, "bearingDegrees");
                    int enabled = CursorColumns.getColumnIndex(statement, "sequenceNumber");
                    int doubleValue = CursorColumns.getColumnIndex(statement, "routePointIndex");
                    int num = CursorColumns.getColumnIndex(statement, "videoDurationMillis");
                    int longValue = CursorColumns.getColumnIndex(statement, "sourceMediaId");
                    int directionView = CursorColumns.getColumnIndex(statement, "variantKind");
                    int imageId = CursorColumns.getColumnIndex(statement, "comparisonGroupId");
                    int hintsBuilder = CursorColumns.getColumnIndex(statement, "comparisonRole");
                    int rotatedImageViewClass = CursorColumns.getColumnIndex(statement, "editedAt");
                    int room = CursorColumns.getColumnIndex(statement, "room");
                    int floorLabel = CursorColumns.getColumnIndex(statement, "floorLabel");
                    int tagsCsv = CursorColumns.getColumnIndex(statement, "tagsCsv");
                    int captureGroup = CursorColumns.getColumnIndex(statement, "captureGroup");
                    int qualityScore = CursorColumns.getColumnIndex(statement, "qualityScore");
                    int perceptualHash = CursorColumns.getColumnIndex(statement, "perceptualHash");
                    int duplicateOfMediaId = CursorColumns.getColumnIndex(statement, "duplicateOfMediaId");
                    int position = CursorColumns.getColumnIndex(statement, "isCover");
                    int resource = CursorColumns.getColumnIndex(statement, "capturedAt");
                    ArrayList boolean_ = new ArrayList<>();
                    // Every column except id, projectId, type, uri, sequenceNumber, isCover and
                    // capturedAt goes through an isNull check and is boxed, so a SQL NULL arrives
                    // as Java null rather than 0 or an empty value.
                    while (statement.step()) {
                        long res = statement.getLong(attrs);
                        long location2 = statement.getLong(targetId);
                        String cursorRel = statement.getText(adView);
                        String key = statement.getText(index);
                        String value1 = statement.isNull(encrypt) ? null : statement.getText(encrypt);
                        Double calculateHash24 = statement.isNull(descView) ? null : Double.valueOf(statement.getDouble(descView));
                        Double alpha = statement.isNull(format) ? null : Double.valueOf(statement.getDouble(format));
                        Double des = statement.isNull(msTimer) ? null : Double.valueOf(statement.getDouble(msTimer));
                        // accuracyMeters, and bearingDegrees below, are stored as doubles and
                        // narrowed to float before boxing.
                        Float derive = statement.isNull(height) ? null : Float.valueOf((float) statement.getDouble(height));
                        String direction2 = statement.isNull(outerHeight) ? null : statement.getText(outerHeight);
                        Float width = statement.isNull(yOffset) ? null : Float.valueOf((float) statement.getDouble(yOffset));
                        int valueType = (int) statement.getLong(enabled);
                        Integer status2 = statement.isNull(doubleValue) ? null : Integer.valueOf((int) statement.getLong(doubleValue));
                        Long value2 = statement.isNull(num) ? null : Long.valueOf(statement.getLong(num));
                        Long value3 = statement.isNull(longValue) ? null : Long.valueOf(statement.getLong(longValue));
                        String value4 = statement.isNull(directionView) ? null : statement.getText(directionView);
                        String value5 = statement.isNull(imageId) ? null : statement.getText(imageId);
                        String onPointClick = statement.isNull(hintsBuilder) ? null : statement.getText(hintsBuilder);
                        Long value6 = statement.isNull(rotatedImageViewClass) ? null : Long.valueOf(statement.getLong(rotatedImageViewClass));
                        String value7 = statement.isNull(room) ? null : statement.getText(room);
                        String fix = statement.isNull(floorLabel) ? null : statement.getText(floorLabel);
                        String string = statement.isNull(tagsCsv) ? null : statement.getText(tagsCsv);
                        String value8 = statement.isNull(captureGroup) ? null : statement.getText(captureGroup);
                        Integer horizontalAccuracy = statement.isNull(qualityScore) ? null : Integer.valueOf((int) statement.getLong(qualityScore));
                        Long mediaDir = statement.isNull(perceptualHash) ? null : Long.valueOf(statement.getLong(perceptualHash));
                        Long altitudeAccuracy = statement.isNull(duplicateOfMediaId) ? null : Long.valueOf(statement.getLong(duplicateOfMediaId));
                        // isCover is stored as an integer, and any nonzero value, not only 1, maps
                        // to true.
                        boolean isLivePhoto = ((int) statement.getLong(position)) != 0;
                        long aMin = statement.getLong(resource);
                        // All 28 values are passed in the same order as the columns are looked up,
                        // from id to capturedAt, so this call and the index lookups must change
                        // together.
                        ProjectMediaEntity projectMediaEntity = new ProjectMediaEntity(res, location2, cursorRel, key, value1, calculateHash24, alpha, des, derive, direction2, width, valueType, status2, value2, value3, value4, value5, onPointClick, value6, value7, fix, string, value8, horizontalAccuracy, mediaDir, altitudeAccuracy, isLivePhoto, aMin);
                        boolean_.add(projectMediaEntity);
                    }
                    statement.close();
                    return boolean_;
                } catch (Throwable th) {
                    statement.close();
                    throw th;
                }
            }
            case 9: {
                // Quotes a value the way CSV fields are quoted. The text is wrapped in double
                // quotes and each inner quote is doubled, so 5" bolt becomes "5"" bolt". A null
                // input becomes an empty pair of quotes, and any other object is converted with
                // toString first.
                StringBuilder sb = new StringBuilder("\"");
                String s = obj != null ? obj.toString() : null;
                String value = s != null ? s : "";
                String replaced = StringReplacer.replace(value, "\"", "\"\"");
                sb.append(replaced);
                sb.append('\"');
                String result = sb.toString();
                return result;
            }
            case 10: {
                QueryDatabase db = (QueryDatabase) obj;

                // Rows are returned in ascending sortOrder. None of these columns is checked for
                // null, and sortOrder is narrowed from long to int.
                SqlStatement stmt = db.prepare("SELECT * FROM timezones ORDER BY sortOrder ASC");
                try {
                    int typeIdx = CursorColumns.getColumnIndex(stmt, "type");
                    int tzIdx = CursorColumns.getColumnIndex(stmt, "timeZone");
                    int regionIdx = CursorColumns.getColumnIndex(stmt, "region");
                    int labelIdx = CursorColumns.getColumnIndex(stmt, "label");
                    int sortIdx = CursorColumns.getColumnIndex(stmt, "sortOrder");
                    ArrayList list = new ArrayList();
                    while (stmt.step()) {
                        String type = stmt.getText(typeIdx);
                        String tz = stmt.getText(tzIdx);
                        String region = stmt.getText(regionIdx);
                        String label = stmt.getText(labelIdx);
                        int sort = (int) stmt.getLong(sortIdx);
                        TimeZoneModel entity = new TimeZoneModel(type, tz, region, label, sort);
                        list.add(entity);
                    }
                    stmt.close();
                    return list;
                } catch (Throwable th) {
                    stmt.close();
                    throw th;
                }
            }
            case 11: {
                QueryDatabase db = (QueryDatabase) obj;
                // A single step runs the DELETE, which removes every timezone row; its boolean
                // result is ignored, and the UnitValue singleton is returned in place of a value.
                SqlStatement stmt = db.prepare("DELETE FROM timezones");
                try {
                    stmt.step();
                    return UnitValue.INSTANCE;
                } finally {
                    stmt.close();
                }
            }
            case 12: {
                String str = (String) obj;
                // Calling getClass on a null string throws NullPointerException, so null fails
                // here before reaching isBlank; the same guard appears in the field and file cases
                // below.
                str.getClass();
                return !StringUtils.isBlank(str);
            }
            case 13: {
                QueryDatabase db = (QueryDatabase) obj;
                // Wipes every brand_logo row, in the same way as the timezones delete.
                SqlStatement stmt = db.prepare("DELETE FROM brand_logo");
                try {
                    stmt.step();
                    return UnitValue.INSTANCE;
                } finally {
                    stmt.close();
                }
            }
            case 14: {
                QueryDatabase db = (QueryDatabase) obj;
                // The logo is kept as the single row with id 1. When that row is missing, step
                // returns false and null is returned; LIMIT 1 together with the single step means
                // at most one row is ever mapped.
                SqlStatement stmt = db.prepare("SELECT * FROM brand_logo WHERE id = 1 LIMIT 1");
                try {
                    int idIdx = CursorColumns.getColumnIndex(stmt, "id");
                    int pathIdx = CursorColumns.getColumnIndex(stmt, "filePath");
                    int shapeIdx = CursorColumns.getColumnIndex(stmt, "shape");
                    int tintIdx = CursorColumns.getColumnIndex(stmt, "tintToTemplate");
                    int scaleIdx = CursorColumns.getColumnIndex(stmt, "sizeScale");
                    BrandLogoEntity result = null;
                    if (stmt.step()) {
                        // tintToTemplate is stored as an integer where nonzero means true, and
                        // sizeScale is narrowed from double to float.
                        boolean tint = ((int) stmt.getLong(tintIdx)) != 0;
                        int id = (int) stmt.getLong(idIdx);
                        String filePath = stmt.getText(pathIdx);
                        String shape = stmt.getText(shapeIdx);
                        float scale = (float) stmt.getDouble(scaleIdx);
                        result = new BrandLogoEntity(id, filePath, shape, tint, scale);
                    }
                    stmt.close();
                    return result;
                } catch (Throwable th) {
                    stmt.close();
                    throw th;
                }
            }
            case 15: {
                QueryDatabase db = (QueryDatabase) obj;

                // This follows the same single-row pattern at id 1 as brand_logo: null comes back
                // when no preferences row exists, and otherwise migrationCompleted is read with
                // nonzero meaning true.
                SqlStatement stmt = db.prepare("SELECT * FROM user_preferences WHERE id = 1 LIMIT 1");
                try {
                    int idIdx = CursorColumns.getColumnIndex(stmt, "id");
                    int templateIdx = CursorColumns.getColumnIndex(stmt, "activeTemplateId");
                    int migIdx = CursorColumns.getColumnIndex(stmt, "migrationCompleted");
                    UserPreferencesEntity result = null;
                    if (stmt.step()) {
                        boolean migCompleted = ((int) stmt.getLong(migIdx)) != 0;
                        int id = (int) stmt.getLong(idIdx);
                        String templateId = stmt.getText(templateIdx);
                        result = new UserPreferencesEntity(id, templateId, migCompleted);
                    }
                    stmt.close();
                    return result;
                } catch (Throwable th) {
                    stmt.close();
                    throw th;
                }
            }
            case 16: {
                FieldType field = (FieldType) obj;
                field.getClass();
                // Returns field.name(); a null field has already failed at getClass.
                return field.name();
            }
            case 17: {
                TreeNode node = (TreeNode) obj;
                // Narrows the node to LeafNode. Any other node type gives null, and so does a null
                // node, because instanceof is false for null.
                if (!(node instanceof LeafNode)) {
                    return null;
                }

                return (LeafNode) node;
            }
            case 18: {
                String str = (String) obj;
                int[] intArray = FlashlightActivity.CODE_POINTS;
                ArrayList parts = new ArrayList<>();
                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    // Each character is boxed to Character for the CHAR_MAP lookup, and characters
                    // with no entry are skipped. For example, if only two of five characters have
                    // mappings, only those two pieces are kept, in input order.
                    String s = (String) ((Map) FlashlightActivity.CHAR_MAP).get(c);
                    if (s != null) {
                        parts.add(s);
                    }
                }
                // The kept pieces are joined with a single space between each pair.
                String result = CollectionUtils.joinToString(parts, " ", null, null, null, 62);
                return result;
            }
            case 19: {
                File f = (File) obj;
                f.getClass();
                Boolean exists = f.exists();
                return exists;
            }
            case 20: {
                File f = (File) obj;
                f.getClass();
                // listFiles returns null when f is not a directory or cannot be read, and an empty
                // array for an empty directory. Both map to the shared EmptyIterableSource, so
                // only a non-empty listing creates a new IterableSource2.
                File[] files = f.listFiles();
                if (files != null) {
                    if (files.length == 0) {
                        Object source = EmptyIterableSource.INSTANCE;
                        return source;
                    }
                    Object source = new IterableSource2(2, files);
                    return source;
                }
                Object source = EmptyIterableSource.INSTANCE;
                return source;
            }
            case 21: {
                File imageFile = (File) obj;
                boolean isImageFile = false;
                // Directories and missing paths give false at once, so only existing regular files
                // are checked by extension.
                if (imageFile.isFile()) {
                    List IMAGE_EXTENSIONS = PhotoRepository.IMAGE_EXTENSIONS;
                    String fileName = imageFile.getName();
                    fileName.getClass();
                    // The extension is taken after the last dot, so photo.tar.jpg gives jpg,
                    // and a name with no dot gives the empty string.
                    int indexOf = fileName.lastIndexOf('.');
                    String substring = indexOf == -1 ? "" : fileName.substring(indexOf + 1, fileName.length());
                    Locale locale = Locale.ROOT;
                    String lowercase = substring.toLowerCase(locale);
                    lowercase.getClass();
                    if (IMAGE_EXTENSIONS.contains(lowercase)) {
                        isImageFile = true;
                    }
                }
                return Boolean.valueOf(isImageFile);
            }
            default: {
                File file = (File) obj;
                // This fallback covers every selector outside 0 to 21. The item id is the hashCode
                // of the absolute path, so the same path yields the same id on every call;
                // lastModified and length give 0 for a file that does not exist.
                Uri fileUri = Uri.fromFile(file);
                String absolutePath = file.getAbsolutePath();

                String fileName = file.getName();
                int hash = absolutePath.hashCode();
                // These checks throw NullPointerException before the item is built if any of the
                // three values is null.
                Objects.requireNonNull(fileUri);
                Objects.requireNonNull(absolutePath);
                Objects.requireNonNull(fileName);
                return new PhotoItem2(hash, fileUri, absolutePath, fileName, file.lastModified(), file.length(), null, null);
            }
        }
    }
}

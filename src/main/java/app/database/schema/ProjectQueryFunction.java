/*
 * Runs one fixed SQLite statement or timestamp check per instance, picked by the queryId set at
 * construction and driven by the single long key. For ids 0 to 24, invoke casts its argument to a
 * SQLiteConnection, prepares the statement, binds key to the only placeholder and steps it. Rows
 * become entity objects; other branches return a single nullable entity, a nullable Integer, an
 * int count, or Kotlin Unit for writes. Id 25 and every id outside 0 to 25 compare key against a
 * timestamp taken from the argument and never touch the database. Each statement is closed in a
 * finally block, and any throwable leaves unchanged through sneakyThrow.
 */
package app.database.schema;

import compass.flashlight.speedometer.tools.EnvironmentalDashboardActivity;
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity;
import compass.flashlight.speedometer.data.SavedLocation;

import dashboard.TimestampedReading;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Query bodies that take a single long argument, selected by {@code queryId}. The {@code key}
 * is bound as the first query parameter, or compared as a timestamp for the age checks.
 */
public final class ProjectQueryFunction implements Function1 {

    /**
     * Switch labels for invoke. Ids 0 to 24 run SQL against the connection passed in, 25 reads a
     * Long timestamp, and any other int, including negatives or 26 and up, lands in the default
     * branch, which expects a TimestampedReading. Some pairs run the identical statement and row
     * mapping: 2 and 4, 10 and 16, 17 and 19, 18 and 20, and 22 and 24. Ids 7 and 8 share one case
     * body. For the same key, either id of such a pair yields equal results.
     */
    static final int READ_MANUAL_LOCATION = 0;
    static final int READ_SAVED_LOCATION = 1;
    static final int READ_FLOOR_PLANS = 2;
    static final int READ_PROJECT_PINS = 3;
    static final int READ_FLOOR_PLAN_LIST = 4;
    static final int READ_FLOOR_PLAN_PINS = 5;
    static final int MAX_PIN_NUMBER = 6;
    static final int READ_PROJECT = 7;
    static final int READ_PROJECT_BY_ID = 8;
    static final int DELETE_PROJECT = 9;
    static final int READ_PROJECT_MEDIA = 10;
    static final int DELETE_PROJECT_MEDIA_BY_ID = 11;
    static final int MAX_SEQUENCE_NUMBER = 12;
    /**
     * These two are separate writes with different keys: CLEAR_COVERS takes a project id and
     * MARK_COVER a media id. Running the clear first and the mark second leaves at most one cover
     * for that project.
     */
    static final int CLEAR_COVERS = 13;
    static final int MARK_COVER = 14;
    static final int READ_COVER_MEDIA = 15;
    static final int READ_PROJECT_MEDIA_LIST = 16;
    static final int READ_PROJECT_TIMELINE = 17;
    static final int READ_CHECKLIST_ITEMS = 18;
    static final int READ_PROJECT_TIMELINE_LIST = 19;
    static final int READ_CHECKLIST_ITEM_LIST = 20;
    static final int DELETE_CHECKLIST_FOR_PROJECT = 21;
    static final int READ_ROUTE_POINTS = 22;
    static final int COUNT_ROUTE_POINTS = 23;
    static final int READ_ROUTE_POINT_LIST = 24;
    /**
     * The only named id that never touches the database; its argument must be a Long timestamp,
     * not a connection.
     */
    static final int IS_OLDER_THAN_A_DAY = 25;

    /**
     * Chooses the switch branch in invoke. Because the field is final, one instance always
     * performs the same operation, however many times it is invoked.
     */
    public final int queryId;
    /**
     * Bound as parameter 1 of every SQL branch. Depending on the WHERE clause, it is a project id,
     * floor plan id, manual or saved location id, or media id. In the age checks it is the
     * reference time the timestamp is subtracted from. The one-day constant is in milliseconds, so
     * both values must use that unit for the comparison to mean one day.
     */
    public final long key;

    /**
     * Nothing is validated here: any queryId and key are accepted, and an unknown id only shows up
     * at invoke time by falling into the default branch. The instance holds no connection, so it
     * can be invoked repeatedly, and each call prepares a fresh statement.
     */
    public ProjectQueryFunction(int queryId, long key) { this.queryId = queryId; this.key = key; }

    /**
     * For the SQL cases, p must be the database handle (SQLiteConnection); for the age cases it is the
     * timestamp source. A wrong argument type fails with ClassCastException before any query runs.
     */
    @Override
    public Object invoke(Object p) {
        // Every throwable raised inside the switch, checked or not, is caught here and rethrown as
        // is through sneakyThrow. That includes ClassCastException from the argument cast, errors
        // from prepare or step, and the exception getColumnIndexOrThrow raises for an absent
        // column. Callers therefore see the original exception type rather than a wrapper.
        try {
        // Each case returns from inside its own try, so no case falls through to the next. The
        // finally blocks still run after the return value is computed, closing the statement
        // before invoke hands the value back.
        switch (queryId) {
            case READ_MANUAL_LOCATION: {
                // The cast comes first, so a non-connection argument fails here before any
                // statement is prepared.
                SQLiteConnection database = (SQLiteConnection) p;
                final String _sql = "SELECT * FROM manual_locations WHERE id = ?";
                // prepare compiles the SQL on this connection. The finally block below closes the
                // statement on every path, including exceptions thrown while binding or reading
                // columns.
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  // SQLite parameter indexes start at 1, so index 1 fills the only placeholder;
                  // here key is the manual location id.
                  _stmt.bindLong(1, key);
                  // Column positions are resolved by name once, before stepping, so the mapping
                  // does not depend on the column order of SELECT *. A column absent from the
                  // result makes this call throw before any row is read.
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                  final int _cursorIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
                  final int _cursorIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
                  final int _cursorIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
                  final int _cursorIndexOfCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city");
                  final int _cursorIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
                  final int _cursorIndexOfCountry = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "country");
                  final int _cursorIndexOfRadiusMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "radiusMeters");
                  final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
                  final ManualLocationEntity _result;
                  // Only the first matching row is read; any further matches are ignored. With no
                  // row the branch yields null instead of throwing, so callers must handle an
                  // absent location.
                  if (_stmt.step()) {
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final String _tmpName;
                    // name and the other text columns of this table are read without an isNull
                    // check, so this mapping treats them as always holding a value, unlike the
                    // nullable columns handled in other branches.
                    _tmpName = _stmt.getText(_cursorIndexOfName);
                    final double _tmpLatitude;
                    _tmpLatitude = _stmt.getDouble(_cursorIndexOfLatitude);
                    final double _tmpLongitude;
                    _tmpLongitude = _stmt.getDouble(_cursorIndexOfLongitude);
                    final String _tmpAddress;
                    _tmpAddress = _stmt.getText(_cursorIndexOfAddress);
                    final String _tmpCity;
                    _tmpCity = _stmt.getText(_cursorIndexOfCity);
                    final String _tmpState;
                    _tmpState = _stmt.getText(_cursorIndexOfState);
                    final String _tmpCountry;
                    _tmpCountry = _stmt.getText(_cursorIndexOfCountry);
                    final int _tmpRadiusMeters;
                    // radiusMeters is read as a 64-bit integer and narrowed to int. A value above
                    // 2,147,483,647 would wrap; for example, 2,147,483,648 becomes -2,147,483,648.
                    _tmpRadiusMeters = (int) (_stmt.getLong(_cursorIndexOfRadiusMeters));
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
                    // Arguments reach the constructor by position, so this order must match
                    // ManualLocationEntity's parameters exactly. Swapping same-typed neighbours
                    // such as latitude and longitude would compile and silently store them
                    // reversed.
                    _result = new ManualLocationEntity(_tmpId,_tmpName,_tmpLatitude,_tmpLongitude,_tmpAddress,_tmpCity,_tmpState,_tmpCountry,_tmpRadiusMeters,_tmpCreatedAt);
                  } else {
                    _result = null;
                  }
                  return _result;
                } finally {
                  // Runs after the return expression is evaluated, so the entity is fully built
                  // before the statement is released.
                  _stmt.close();
                }
            }
            case READ_SAVED_LOCATION:
            {
                // SavedLocationDao_Impl has no id lookup, so the single-row read is done here.
                final SQLiteStatement _stmt = ((SQLiteConnection) p).prepare("SELECT * FROM saved_locations WHERE id = ?");
                // Here column indexes are looked up only after step succeeds, one per getter call,
                // rather than up front. So when no row matches, the branch returns null without
                // ever checking the column names.
                try {
                  // key is the saved location id.
                  _stmt.bindLong(1, key);
                  // No matching row returns null early; the finally block still closes the
                  // statement.
                  if (!_stmt.step()) {
                    return null;
                  }
                  // The constructor arguments are positional: id, name, tag, latitude, longitude,
                  // altitude, address, timestamp. Three doubles sit side by side, so reordering
                  // them in this call compiles but mixes up coordinates and altitude.
                  return new SavedLocation(_stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")), _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")), _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tag")), _stmt.getDouble(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude")), _stmt.getDouble(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude")), _stmt.getDouble(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "altitude")), _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address")), _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp")));
                } finally {
                  _stmt.close();
                }
            }
            case READ_FLOOR_PLANS: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Sorted ascending by sourcePage, then by createdAt. Page-1 plans created at 20
                // and 50 come before any page-2 plan, with the one created at 20 first. Rows with
                // equal page and createdAt have no fixed order.
                final String _sql = "SELECT * FROM project_floor_plans WHERE projectId=? ORDER BY sourcePage, createdAt";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  // key is a project id here, so the result holds every floor plan of that
                  // project.
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                  final int _cursorIndexOfImagePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imagePath");
                  final int _cursorIndexOfSourcePage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourcePage");
                  final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
                  // The list starts empty and is returned empty, never null, when the project has
                  // no floor plans or does not exist.
                  final List<FloorPlanEntity> _result = new ArrayList<FloorPlanEntity>();
                  // step advances one row per iteration and returns false after the last one,
                  // ending the loop. Each row builds a new entity, which is appended in query
                  // order.
                  while (_stmt.step()) {
                    final FloorPlanEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final String _tmpName;
                    _tmpName = _stmt.getText(_cursorIndexOfName);
                    final String _tmpImagePath;
                    _tmpImagePath = _stmt.getText(_cursorIndexOfImagePath);
                    final int _tmpSourcePage;
                    // sourcePage is narrowed from long to int, keeping only the low 32 bits if it
                    // ever exceeded int range.
                    _tmpSourcePage = (int) (_stmt.getLong(_cursorIndexOfSourcePage));
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
                    // Positional constructor call; the order must follow FloorPlanEntity's
                    // parameters.
                    _item = new FloorPlanEntity(_tmpId,_tmpProjectId,_tmpName,_tmpImagePath,_tmpSourcePage,_tmpCreatedAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case READ_PROJECT_PINS: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Returns the pins of the whole project, grouped by floorPlanId ascending and then
                // by pin number within each plan. For example, plan 3 with pins 1 and 2 comes
                // before plan 7 with pin 1.
                final String _sql = "SELECT * FROM floor_plan_pins WHERE projectId=? ORDER BY floorPlanId, number";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  // key is matched against projectId, not floorPlanId, unlike
                  // READ_FLOOR_PLAN_PINS.
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfFloorPlanId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "floorPlanId");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "number");
                  final int _cursorIndexOfXNormalized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xNormalized");
                  final int _cursorIndexOfYNormalized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "yNormalized");
                  final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                  final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
                  final int _cursorIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                  final int _cursorIndexOfMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaId");
                  final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
                  final int _cursorIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt");
                  final List<FloorPlanPinEntity> _result = new ArrayList<FloorPlanPinEntity>();
                  while (_stmt.step()) {
                    final FloorPlanPinEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpFloorPlanId;
                    _tmpFloorPlanId = _stmt.getLong(_cursorIndexOfFloorPlanId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final int _tmpNumber;
                    _tmpNumber = (int) (_stmt.getLong(_cursorIndexOfNumber));
                    final float _tmpXNormalized;
                    // Read as a double and narrowed to float, which keeps about seven significant
                    // digits; 0.123456789 comes back as roughly 0.12345679.
                    _tmpXNormalized = (float) _stmt.getDouble(_cursorIndexOfXNormalized);
                    final float _tmpYNormalized;
                    _tmpYNormalized = (float) _stmt.getDouble(_cursorIndexOfYNormalized);
                    final String _tmpTitle;
                    _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
                    final String _tmpNote;
                    // note is nullable. isNull is checked first, so an SQL NULL maps to Java null
                    // instead of being read as text.
                    if (_stmt.isNull(_cursorIndexOfNote)) {
                      _tmpNote = null;
                    } else {
                      _tmpNote = _stmt.getText(_cursorIndexOfNote);
                    }
                    final String _tmpStatus;
                    _tmpStatus = _stmt.getText(_cursorIndexOfStatus);
                    // mediaId uses the boxed Long so that a missing link can be null; a primitive
                    // long could not tell NULL from 0.
                    final Long _tmpMediaId;
                    if (_stmt.isNull(_cursorIndexOfMediaId)) {
                      _tmpMediaId = null;
                    } else {
                      _tmpMediaId = _stmt.getLong(_cursorIndexOfMediaId);
                    }
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = _stmt.getLong(_cursorIndexOfUpdatedAt);
                    // Twelve positional arguments. Two floats and several longs sit next to each
                    // other, so a reorder would compile while corrupting coordinates or ids.
                    _item = new FloorPlanPinEntity(_tmpId,_tmpFloorPlanId,_tmpProjectId,_tmpNumber,_tmpXNormalized,_tmpYNormalized,_tmpTitle,_tmpNote,_tmpStatus,_tmpMediaId,_tmpCreatedAt,_tmpUpdatedAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case READ_FLOOR_PLAN_LIST: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Same SQL and row mapping as READ_FLOOR_PLANS, so both ids give equal lists for
                // the same project id.
                final String _sql = "SELECT * FROM project_floor_plans WHERE projectId=? ORDER BY sourcePage, createdAt";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                  final int _cursorIndexOfImagePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imagePath");
                  final int _cursorIndexOfSourcePage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourcePage");
                  final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
                  final List<FloorPlanEntity> _result = new ArrayList<FloorPlanEntity>();
                  while (_stmt.step()) {
                    final FloorPlanEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final String _tmpName;
                    _tmpName = _stmt.getText(_cursorIndexOfName);
                    final String _tmpImagePath;
                    _tmpImagePath = _stmt.getText(_cursorIndexOfImagePath);
                    final int _tmpSourcePage;
                    _tmpSourcePage = (int) (_stmt.getLong(_cursorIndexOfSourcePage));
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
                    _item = new FloorPlanEntity(_tmpId,_tmpProjectId,_tmpName,_tmpImagePath,_tmpSourcePage,_tmpCreatedAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case READ_FLOOR_PLAN_PINS: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Scoped to one floor plan, so key is a floorPlanId. Rows come back in ascending
                // pin number: pins numbered 4, 1 and 2 arrive as 1, 2, 4.
                final String _sql = "SELECT * FROM floor_plan_pins WHERE floorPlanId=? ORDER BY number";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfFloorPlanId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "floorPlanId");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "number");
                  final int _cursorIndexOfXNormalized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xNormalized");
                  final int _cursorIndexOfYNormalized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "yNormalized");
                  final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                  final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
                  final int _cursorIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                  final int _cursorIndexOfMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaId");
                  final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
                  final int _cursorIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt");
                  // The list is empty when the plan has no pins or the id matches no plan; the two
                  // cases are not distinguished.
                  final List<FloorPlanPinEntity> _result = new ArrayList<FloorPlanPinEntity>();
                  while (_stmt.step()) {
                    final FloorPlanPinEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpFloorPlanId;
                    _tmpFloorPlanId = _stmt.getLong(_cursorIndexOfFloorPlanId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final int _tmpNumber;
                    _tmpNumber = (int) (_stmt.getLong(_cursorIndexOfNumber));
                    final float _tmpXNormalized;
                    _tmpXNormalized = (float) _stmt.getDouble(_cursorIndexOfXNormalized);
                    final float _tmpYNormalized;
                    _tmpYNormalized = (float) _stmt.getDouble(_cursorIndexOfYNormalized);
                    final String _tmpTitle;
                    _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
                    final String _tmpNote;
                    if (_stmt.isNull(_cursorIndexOfNote)) {
                      _tmpNote = null;
                    } else {
                      _tmpNote = _stmt.getText(_cursorIndexOfNote);
                    }
                    final String _tmpStatus;
                    _tmpStatus = _stmt.getText(_cursorIndexOfStatus);
                    final Long _tmpMediaId;
                    if (_stmt.isNull(_cursorIndexOfMediaId)) {
                      _tmpMediaId = null;
                    } else {
                      _tmpMediaId = _stmt.getLong(_cursorIndexOfMediaId);
                    }
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = _stmt.getLong(_cursorIndexOfUpdatedAt);
                    _item = new FloorPlanPinEntity(_tmpId,_tmpFloorPlanId,_tmpProjectId,_tmpNumber,_tmpXNormalized,_tmpYNormalized,_tmpTitle,_tmpNote,_tmpStatus,_tmpMediaId,_tmpCreatedAt,_tmpUpdatedAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case MAX_PIN_NUMBER: {
                SQLiteConnection database = (SQLiteConnection) p;
                // MAX with a WHERE clause and no GROUP BY yields one row even when nothing
                // matches, and that row's value is then SQL NULL. For a plan with pins numbered 1,
                // 2 and 5, the result is 5. For a plan with no pins, it is null, not 0.
                final String _sql = "SELECT MAX(number) FROM floor_plan_pins WHERE floorPlanId=?";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  // key is the floor plan id.
                  _stmt.bindLong(1, key);
                  final Integer _result;
                  if (_stmt.step()) {
                    final Integer _tmp;
                    // Column 0 is the aggregate's only column, so it is addressed by position
                    // rather than by name.
                    if (_stmt.isNull(0)) {
                      _tmp = null;
                    } else {
                      // Narrowed to int. The boxed Integer result lets a NULL maximum reach the
                      // caller as null.
                      _tmp = (int) (_stmt.getLong(0));
                    }
                    _result = _tmp;
                  } else {
                    _result = null;
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            // The two ids share one body, so READ_PROJECT and READ_PROJECT_BY_ID are
            // interchangeable; both look up one project row by id.
            case READ_PROJECT:
            case READ_PROJECT_BY_ID: {
                SQLiteConnection database = (SQLiteConnection) p;
                final String _sql = "SELECT * FROM projects WHERE id = ?";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  // key is the project id.
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                  final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                  final int _cursorIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                  final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                  final int _cursorIndexOfClientRef = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientRef");
                  final int _cursorIndexOfStampPresetId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stampPresetId");
                  final int _cursorIndexOfCustomTemplateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customTemplateId");
                  final int _cursorIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes");
                  final int _cursorIndexOfPhotoCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "photoCount");
                  final int _cursorIndexOfVideoCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoCount");
                  final int _cursorIndexOfDistanceMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "distanceMeters");
                  final int _cursorIndexOfElevationGainMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "elevationGainMeters");
                  final int _cursorIndexOfDurationMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationMillis");
                  final int _cursorIndexOfRoutePointCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "routePointCount");
                  final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
                  final int _cursorIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt");
                  final int _cursorIndexOfClosedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "closedAt");
                  final ProjectEntity _result;
                  // Only the first row is read; the result is null when no project has that id.
                  if (_stmt.step()) {
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final String _tmpName;
                    _tmpName = _stmt.getText(_cursorIndexOfName);
                    final String _tmpType;
                    // type is kept as raw text here and converted to a ProjectType only in the
                    // constructor call below.
                    _tmpType = _stmt.getText(_cursorIndexOfType);
                    final String _tmpStatus;
                    _tmpStatus = _stmt.getText(_cursorIndexOfStatus);
                    final String _tmpCategory;
                    _tmpCategory = _stmt.getText(_cursorIndexOfCategory);
                    final String _tmpClientRef;
                    // clientRef, customTemplateId and notes are nullable and go through isNull.
                    // name, type, status, category and stampPresetId are read without that check.
                    if (_stmt.isNull(_cursorIndexOfClientRef)) {
                      _tmpClientRef = null;
                    } else {
                      _tmpClientRef = _stmt.getText(_cursorIndexOfClientRef);
                    }
                    final String _tmpStampPresetId;
                    _tmpStampPresetId = _stmt.getText(_cursorIndexOfStampPresetId);
                    final String _tmpCustomTemplateId;
                    if (_stmt.isNull(_cursorIndexOfCustomTemplateId)) {
                      _tmpCustomTemplateId = null;
                    } else {
                      _tmpCustomTemplateId = _stmt.getText(_cursorIndexOfCustomTemplateId);
                    }
                    final String _tmpNotes;
                    if (_stmt.isNull(_cursorIndexOfNotes)) {
                      _tmpNotes = null;
                    } else {
                      _tmpNotes = _stmt.getText(_cursorIndexOfNotes);
                    }
                    final int _tmpPhotoCount;
                    // The photo, video and route point counts are narrowed from long to int.
                    _tmpPhotoCount = (int) (_stmt.getLong(_cursorIndexOfPhotoCount));
                    final int _tmpVideoCount;
                    _tmpVideoCount = (int) (_stmt.getLong(_cursorIndexOfVideoCount));
                    final float _tmpDistanceMeters;
                    // distanceMeters and elevationGainMeters are read as doubles and narrowed to
                    // float, losing precision beyond about seven significant digits; 12345678.9
                    // comes back as 12345679.0.
                    _tmpDistanceMeters = (float) _stmt.getDouble(_cursorIndexOfDistanceMeters);
                    final float _tmpElevationGainMeters;
                    _tmpElevationGainMeters = (float) _stmt.getDouble(_cursorIndexOfElevationGainMeters);
                    final long _tmpDurationMillis;
                    // durationMillis stays a full long, so no narrowing applies.
                    _tmpDurationMillis = _stmt.getLong(_cursorIndexOfDurationMillis);
                    final int _tmpRoutePointCount;
                    _tmpRoutePointCount = (int) (_stmt.getLong(_cursorIndexOfRoutePointCount));
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = _stmt.getLong(_cursorIndexOfUpdatedAt);
                    final Long _tmpClosedAt;
                    // For closedAt, an SQL NULL becomes null in the boxed Long; otherwise the
                    // stored long is used.
                    if (_stmt.isNull(_cursorIndexOfClosedAt)) {
                      _tmpClosedAt = null;
                    } else {
                      _tmpClosedAt = _stmt.getLong(_cursorIndexOfClosedAt);
                    }
                    // ProjectType.valueOf needs the stored text to equal an enum constant name
                    // exactly, case included. Any other text throws IllegalArgumentException, and
                    // null text throws NullPointerException. Either exception leaves invoke
                    // through the catch below after the finally has closed the statement.
                    _result = new ProjectEntity(_tmpId,_tmpName,ProjectType.valueOf(_tmpType),_tmpStatus,_tmpCategory,_tmpClientRef,_tmpStampPresetId,_tmpCustomTemplateId,_tmpNotes,_tmpPhotoCount,_tmpVideoCount,_tmpDistanceMeters,_tmpElevationGainMeters,_tmpDurationMillis,_tmpRoutePointCount,_tmpCreatedAt,_tmpUpdatedAt,_tmpClosedAt);
                  } else {
                    _result = null;
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case DELETE_PROJECT: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Deletes the project row with this id. A missing id affects no rows and still
                // completes normally.
                final String _sql = "DELETE FROM projects WHERE id = ?";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  // step executes the DELETE. Its boolean result is not needed, because a DELETE
                  // yields no result rows.
                  _stmt.step();
                  // Writes return Kotlin's Unit singleton, so the Function1 result matches a
                  // Kotlin function that returns Unit.
                  return Unit.INSTANCE;
                } finally {
                  _stmt.close();
                }
            }
            case READ_PROJECT_MEDIA: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Returns one project's media, oldest first by capturedAt; items with equal
                // capture times come back in no fixed order.
                final String _sql = "SELECT * FROM project_media WHERE projectId = ? ORDER BY capturedAt ASC";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  // The 28 columns below are resolved once before the loop. Every one must exist
                  // in project_media, or getColumnIndexOrThrow throws before any row is read.
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                  final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                  final int _cursorIndexOfCaption = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "caption");
                  final int _cursorIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
                  final int _cursorIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
                  final int _cursorIndexOfAltitudeMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "altitudeMeters");
                  final int _cursorIndexOfAccuracyMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accuracyMeters");
                  final int _cursorIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
                  final int _cursorIndexOfBearingDegrees = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bearingDegrees");
                  final int _cursorIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequenceNumber");
                  final int _cursorIndexOfRoutePointIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "routePointIndex");
                  final int _cursorIndexOfVideoDurationMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoDurationMillis");
                  final int _cursorIndexOfSourceMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourceMediaId");
                  final int _cursorIndexOfVariantKind = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "variantKind");
                  final int _cursorIndexOfComparisonGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comparisonGroupId");
                  final int _cursorIndexOfComparisonRole = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comparisonRole");
                  final int _cursorIndexOfEditedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editedAt");
                  final int _cursorIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
                  final int _cursorIndexOfFloorLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "floorLabel");
                  final int _cursorIndexOfTagsCsv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tagsCsv");
                  final int _cursorIndexOfCaptureGroup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "captureGroup");
                  final int _cursorIndexOfQualityScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qualityScore");
                  final int _cursorIndexOfPerceptualHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "perceptualHash");
                  final int _cursorIndexOfDuplicateOfMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duplicateOfMediaId");
                  final int _cursorIndexOfIsCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCover");
                  final int _cursorIndexOfCapturedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "capturedAt");
                  final List<ProjectMediaEntity> _result = new ArrayList<ProjectMediaEntity>();
                  while (_stmt.step()) {
                    final ProjectMediaEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final String _tmpType;
                    // id, projectId, type, uri, sequenceNumber, isCover and capturedAt are read
                    // without an isNull check. Every other media field is nullable and goes
                    // through isNull first.
                    _tmpType = _stmt.getText(_cursorIndexOfType);
                    final String _tmpUri;
                    _tmpUri = _stmt.getText(_cursorIndexOfUri);
                    final String _tmpCaption;
                    if (_stmt.isNull(_cursorIndexOfCaption)) {
                      _tmpCaption = null;
                    } else {
                      _tmpCaption = _stmt.getText(_cursorIndexOfCaption);
                    }
                    // Coordinates use a boxed Double, so media without a location keeps null
                    // rather than 0.0, which would be a valid coordinate.
                    final Double _tmpLatitude;
                    if (_stmt.isNull(_cursorIndexOfLatitude)) {
                      _tmpLatitude = null;
                    } else {
                      _tmpLatitude = _stmt.getDouble(_cursorIndexOfLatitude);
                    }
                    final Double _tmpLongitude;
                    if (_stmt.isNull(_cursorIndexOfLongitude)) {
                      _tmpLongitude = null;
                    } else {
                      _tmpLongitude = _stmt.getDouble(_cursorIndexOfLongitude);
                    }
                    final Double _tmpAltitudeMeters;
                    if (_stmt.isNull(_cursorIndexOfAltitudeMeters)) {
                      _tmpAltitudeMeters = null;
                    } else {
                      _tmpAltitudeMeters = _stmt.getDouble(_cursorIndexOfAltitudeMeters);
                    }
                    // accuracyMeters and bearingDegrees are read as doubles after the null check
                    // and narrowed to Float.
                    final Float _tmpAccuracyMeters;
                    if (_stmt.isNull(_cursorIndexOfAccuracyMeters)) {
                      _tmpAccuracyMeters = null;
                    } else {
                      _tmpAccuracyMeters = (float) _stmt.getDouble(_cursorIndexOfAccuracyMeters);
                    }
                    final String _tmpAddress;
                    if (_stmt.isNull(_cursorIndexOfAddress)) {
                      _tmpAddress = null;
                    } else {
                      _tmpAddress = _stmt.getText(_cursorIndexOfAddress);
                    }
                    final Float _tmpBearingDegrees;
                    if (_stmt.isNull(_cursorIndexOfBearingDegrees)) {
                      _tmpBearingDegrees = null;
                    } else {
                      _tmpBearingDegrees = (float) _stmt.getDouble(_cursorIndexOfBearingDegrees);
                    }
                    final int _tmpSequenceNumber;
                    // sequenceNumber is non-null and narrowed to int. MAX_SEQUENCE_NUMBER reads
                    // the maximum of this same column for a project.
                    _tmpSequenceNumber = (int) (_stmt.getLong(_cursorIndexOfSequenceNumber));
                    final Integer _tmpRoutePointIndex;
                    if (_stmt.isNull(_cursorIndexOfRoutePointIndex)) {
                      _tmpRoutePointIndex = null;
                    } else {
                      _tmpRoutePointIndex = (int) (_stmt.getLong(_cursorIndexOfRoutePointIndex));
                    }
                    final Long _tmpVideoDurationMillis;
                    if (_stmt.isNull(_cursorIndexOfVideoDurationMillis)) {
                      _tmpVideoDurationMillis = null;
                    } else {
                      _tmpVideoDurationMillis = _stmt.getLong(_cursorIndexOfVideoDurationMillis);
                    }
                    final Long _tmpSourceMediaId;
                    if (_stmt.isNull(_cursorIndexOfSourceMediaId)) {
                      _tmpSourceMediaId = null;
                    } else {
                      _tmpSourceMediaId = _stmt.getLong(_cursorIndexOfSourceMediaId);
                    }
                    final String _tmpVariantKind;
                    if (_stmt.isNull(_cursorIndexOfVariantKind)) {
                      _tmpVariantKind = null;
                    } else {
                      _tmpVariantKind = _stmt.getText(_cursorIndexOfVariantKind);
                    }
                    final String _tmpComparisonGroupId;
                    if (_stmt.isNull(_cursorIndexOfComparisonGroupId)) {
                      _tmpComparisonGroupId = null;
                    } else {
                      _tmpComparisonGroupId = _stmt.getText(_cursorIndexOfComparisonGroupId);
                    }
                    final String _tmpComparisonRole;
                    if (_stmt.isNull(_cursorIndexOfComparisonRole)) {
                      _tmpComparisonRole = null;
                    } else {
                      _tmpComparisonRole = _stmt.getText(_cursorIndexOfComparisonRole);
                    }
                    final Long _tmpEditedAt;
                    if (_stmt.isNull(_cursorIndexOfEditedAt)) {
                      _tmpEditedAt = null;
                    } else {
                      _tmpEditedAt = _stmt.getLong(_cursorIndexOfEditedAt);
                    }
                    final String _tmpRoom;
                    if (_stmt.isNull(_cursorIndexOfRoom)) {
                      _tmpRoom = null;
                    } else {
                      _tmpRoom = _stmt.getText(_cursorIndexOfRoom);
                    }
                    final String _tmpFloorLabel;
                    if (_stmt.isNull(_cursorIndexOfFloorLabel)) {
                      _tmpFloorLabel = null;
                    } else {
                      _tmpFloorLabel = _stmt.getText(_cursorIndexOfFloorLabel);
                    }
                    final String _tmpTagsCsv;
                    if (_stmt.isNull(_cursorIndexOfTagsCsv)) {
                      _tmpTagsCsv = null;
                    } else {
                      _tmpTagsCsv = _stmt.getText(_cursorIndexOfTagsCsv);
                    }
                    final String _tmpCaptureGroup;
                    if (_stmt.isNull(_cursorIndexOfCaptureGroup)) {
                      _tmpCaptureGroup = null;
                    } else {
                      _tmpCaptureGroup = _stmt.getText(_cursorIndexOfCaptureGroup);
                    }
                    final Integer _tmpQualityScore;
                    if (_stmt.isNull(_cursorIndexOfQualityScore)) {
                      _tmpQualityScore = null;
                    } else {
                      _tmpQualityScore = (int) (_stmt.getLong(_cursorIndexOfQualityScore));
                    }
                    // perceptualHash is read as a full 64-bit value and kept as a Long with no
                    // narrowing, so every bit of the stored integer is preserved.
                    final Long _tmpPerceptualHash;
                    if (_stmt.isNull(_cursorIndexOfPerceptualHash)) {
                      _tmpPerceptualHash = null;
                    } else {
                      _tmpPerceptualHash = _stmt.getLong(_cursorIndexOfPerceptualHash);
                    }
                    final Long _tmpDuplicateOfMediaId;
                    if (_stmt.isNull(_cursorIndexOfDuplicateOfMediaId)) {
                      _tmpDuplicateOfMediaId = null;
                    } else {
                      _tmpDuplicateOfMediaId = _stmt.getLong(_cursorIndexOfDuplicateOfMediaId);
                    }
                    final boolean _tmpIsCover;
                    final int _tmp;
                    // isCover is an integer column mapped to boolean: 0 gives false, and any other
                    // value, not only 1, gives true.
                    _tmp = (int) (_stmt.getLong(_cursorIndexOfIsCover));
                    _tmpIsCover = _tmp != 0;
                    final long _tmpCapturedAt;
                    _tmpCapturedAt = _stmt.getLong(_cursorIndexOfCapturedAt);
                    // Twenty-eight positional arguments. Many neighbours share a type (String,
                    // Long or Double), so the order must track ProjectMediaEntity's constructor
                    // exactly or fields will silently swap.
                    _item = new ProjectMediaEntity(_tmpId,_tmpProjectId,_tmpType,_tmpUri,_tmpCaption,_tmpLatitude,_tmpLongitude,_tmpAltitudeMeters,_tmpAccuracyMeters,_tmpAddress,_tmpBearingDegrees,_tmpSequenceNumber,_tmpRoutePointIndex,_tmpVideoDurationMillis,_tmpSourceMediaId,_tmpVariantKind,_tmpComparisonGroupId,_tmpComparisonRole,_tmpEditedAt,_tmpRoom,_tmpFloorLabel,_tmpTagsCsv,_tmpCaptureGroup,_tmpQualityScore,_tmpPerceptualHash,_tmpDuplicateOfMediaId,_tmpIsCover,_tmpCapturedAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case DELETE_PROJECT_MEDIA_BY_ID: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Removes a single media row by its own id, not by project id. A missing id
                // deletes nothing and still returns normally.
                final String _sql = "DELETE FROM project_media WHERE id = ?";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  _stmt.step();
                  return Unit.INSTANCE;
                } finally {
                  _stmt.close();
                }
            }
            case MAX_SEQUENCE_NUMBER: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Returns the largest sequenceNumber in the project's media, or null when the
                // project has none; for sequence numbers 1, 2 and 3 the result is 3. Callers must
                // treat null separately from any real maximum.
                final String _sql = "SELECT MAX(sequenceNumber) FROM project_media WHERE projectId = ?";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final Integer _result;
                  if (_stmt.step()) {
                    final Integer _tmp;
                    // The aggregate column is addressed by position 0; the SQL NULL produced for
                    // an empty set becomes Java null.
                    if (_stmt.isNull(0)) {
                      _tmp = null;
                    } else {
                      _tmp = (int) (_stmt.getLong(0));
                    }
                    _result = _tmp;
                  } else {
                    _result = null;
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case CLEAR_COVERS: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Resets isCover to 0 on every media row of the project whose id is key, leaving
                // that project with no cover.
                final String _sql = "UPDATE project_media SET isCover=0 WHERE projectId=?";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  _stmt.step();
                  return Unit.INSTANCE;
                } finally {
                  _stmt.close();
                }
            }
            case MARK_COVER: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Sets isCover to 1 on one media row and leaves all other rows untouched, so it
                // does not clear an earlier cover by itself. Running CLEAR_COVERS for the owning
                // project first leaves this row as that project's only cover.
                final String _sql = "UPDATE project_media SET isCover=1 WHERE id=?";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  // key is a media id here, not a project id.
                  _stmt.bindLong(1, key);
                  _stmt.step();
                  return Unit.INSTANCE;
                } finally {
                  _stmt.close();
                }
            }
            case READ_COVER_MEDIA: {
                SQLiteConnection database = (SQLiteConnection) p;
                // LIMIT 1 with no ORDER BY: if several rows of the project have isCover=1, the
                // query does not fix which one is returned.
                final String _sql = "SELECT * FROM project_media WHERE projectId=? AND isCover=1 LIMIT 1";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                  final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                  final int _cursorIndexOfCaption = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "caption");
                  final int _cursorIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
                  final int _cursorIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
                  final int _cursorIndexOfAltitudeMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "altitudeMeters");
                  final int _cursorIndexOfAccuracyMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accuracyMeters");
                  final int _cursorIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
                  final int _cursorIndexOfBearingDegrees = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bearingDegrees");
                  final int _cursorIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequenceNumber");
                  final int _cursorIndexOfRoutePointIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "routePointIndex");
                  final int _cursorIndexOfVideoDurationMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoDurationMillis");
                  final int _cursorIndexOfSourceMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourceMediaId");
                  final int _cursorIndexOfVariantKind = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "variantKind");
                  final int _cursorIndexOfComparisonGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comparisonGroupId");
                  final int _cursorIndexOfComparisonRole = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comparisonRole");
                  final int _cursorIndexOfEditedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editedAt");
                  final int _cursorIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
                  final int _cursorIndexOfFloorLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "floorLabel");
                  final int _cursorIndexOfTagsCsv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tagsCsv");
                  final int _cursorIndexOfCaptureGroup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "captureGroup");
                  final int _cursorIndexOfQualityScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qualityScore");
                  final int _cursorIndexOfPerceptualHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "perceptualHash");
                  final int _cursorIndexOfDuplicateOfMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duplicateOfMediaId");
                  final int _cursorIndexOfIsCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCover");
                  final int _cursorIndexOfCapturedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "capturedAt");
                  final ProjectMediaEntity _result;
                  // When the project has no cover row, the branch returns null.
                  if (_stmt.step()) {
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final String _tmpType;
                    _tmpType = _stmt.getText(_cursorIndexOfType);
                    final String _tmpUri;
                    _tmpUri = _stmt.getText(_cursorIndexOfUri);
                    final String _tmpCaption;
                    if (_stmt.isNull(_cursorIndexOfCaption)) {
                      _tmpCaption = null;
                    } else {
                      _tmpCaption = _stmt.getText(_cursorIndexOfCaption);
                    }
                    final Double _tmpLatitude;
                    if (_stmt.isNull(_cursorIndexOfLatitude)) {
                      _tmpLatitude = null;
                    } else {
                      _tmpLatitude = _stmt.getDouble(_cursorIndexOfLatitude);
                    }
                    final Double _tmpLongitude;
                    if (_stmt.isNull(_cursorIndexOfLongitude)) {
                      _tmpLongitude = null;
                    } else {
                      _tmpLongitude = _stmt.getDouble(_cursorIndexOfLongitude);
                    }
                    final Double _tmpAltitudeMeters;
                    if (_stmt.isNull(_cursorIndexOfAltitudeMeters)) {
                      _tmpAltitudeMeters = null;
                    } else {
                      _tmpAltitudeMeters = _stmt.getDouble(_cursorIndexOfAltitudeMeters);
                    }
                    final Float _tmpAccuracyMeters;
                    if (_stmt.isNull(_cursorIndexOfAccuracyMeters)) {
                      _tmpAccuracyMeters = null;
                    } else {
                      _tmpAccuracyMeters = (float) _stmt.getDouble(_cursorIndexOfAccuracyMeters);
                    }
                    final String _tmpAddress;
                    if (_stmt.isNull(_cursorIndexOfAddress)) {
                      _tmpAddress = null;
                    } else {
                      _tmpAddress = _stmt.getText(_cursorIndexOfAddress);
                    }
                    final Float _tmpBearingDegrees;
                    if (_stmt.isNull(_cursorIndexOfBearingDegrees)) {
                      _tmpBearingDegrees = null;
                    } else {
                      _tmpBearingDegrees = (float) _stmt.getDouble(_cursorIndexOfBearingDegrees);
                    }
                    final int _tmpSequenceNumber;
                    _tmpSequenceNumber = (int) (_stmt.getLong(_cursorIndexOfSequenceNumber));
                    final Integer _tmpRoutePointIndex;
                    if (_stmt.isNull(_cursorIndexOfRoutePointIndex)) {
                      _tmpRoutePointIndex = null;
                    } else {
                      _tmpRoutePointIndex = (int) (_stmt.getLong(_cursorIndexOfRoutePointIndex));
                    }
                    final Long _tmpVideoDurationMillis;
                    if (_stmt.isNull(_cursorIndexOfVideoDurationMillis)) {
                      _tmpVideoDurationMillis = null;
                    } else {
                      _tmpVideoDurationMillis = _stmt.getLong(_cursorIndexOfVideoDurationMillis);
                    }
                    final Long _tmpSourceMediaId;
                    if (_stmt.isNull(_cursorIndexOfSourceMediaId)) {
                      _tmpSourceMediaId = null;
                    } else {
                      _tmpSourceMediaId = _stmt.getLong(_cursorIndexOfSourceMediaId);
                    }
                    final String _tmpVariantKind;
                    if (_stmt.isNull(_cursorIndexOfVariantKind)) {
                      _tmpVariantKind = null;
                    } else {
                      _tmpVariantKind = _stmt.getText(_cursorIndexOfVariantKind);
                    }
                    final String _tmpComparisonGroupId;
                    if (_stmt.isNull(_cursorIndexOfComparisonGroupId)) {
                      _tmpComparisonGroupId = null;
                    } else {
                      _tmpComparisonGroupId = _stmt.getText(_cursorIndexOfComparisonGroupId);
                    }
                    final String _tmpComparisonRole;
                    if (_stmt.isNull(_cursorIndexOfComparisonRole)) {
                      _tmpComparisonRole = null;
                    } else {
                      _tmpComparisonRole = _stmt.getText(_cursorIndexOfComparisonRole);
                    }
                    final Long _tmpEditedAt;
                    if (_stmt.isNull(_cursorIndexOfEditedAt)) {
                      _tmpEditedAt = null;
                    } else {
                      _tmpEditedAt = _stmt.getLong(_cursorIndexOfEditedAt);
                    }
                    final String _tmpRoom;
                    if (_stmt.isNull(_cursorIndexOfRoom)) {
                      _tmpRoom = null;
                    } else {
                      _tmpRoom = _stmt.getText(_cursorIndexOfRoom);
                    }
                    final String _tmpFloorLabel;
                    if (_stmt.isNull(_cursorIndexOfFloorLabel)) {
                      _tmpFloorLabel = null;
                    } else {
                      _tmpFloorLabel = _stmt.getText(_cursorIndexOfFloorLabel);
                    }
                    final String _tmpTagsCsv;
                    if (_stmt.isNull(_cursorIndexOfTagsCsv)) {
                      _tmpTagsCsv = null;
                    } else {
                      _tmpTagsCsv = _stmt.getText(_cursorIndexOfTagsCsv);
                    }
                    final String _tmpCaptureGroup;
                    if (_stmt.isNull(_cursorIndexOfCaptureGroup)) {
                      _tmpCaptureGroup = null;
                    } else {
                      _tmpCaptureGroup = _stmt.getText(_cursorIndexOfCaptureGroup);
                    }
                    final Integer _tmpQualityScore;
                    if (_stmt.isNull(_cursorIndexOfQualityScore)) {
                      _tmpQualityScore = null;
                    } else {
                      _tmpQualityScore = (int) (_stmt.getLong(_cursorIndexOfQualityScore));
                    }
                    final Long _tmpPerceptualHash;
                    if (_stmt.isNull(_cursorIndexOfPerceptualHash)) {
                      _tmpPerceptualHash = null;
                    } else {
                      _tmpPerceptualHash = _stmt.getLong(_cursorIndexOfPerceptualHash);
                    }
                    final Long _tmpDuplicateOfMediaId;
                    if (_stmt.isNull(_cursorIndexOfDuplicateOfMediaId)) {
                      _tmpDuplicateOfMediaId = null;
                    } else {
                      _tmpDuplicateOfMediaId = _stmt.getLong(_cursorIndexOfDuplicateOfMediaId);
                    }
                    final boolean _tmpIsCover;
                    final int _tmp;
                    // Any nonzero isCover reads as true; given the WHERE clause, every row
                    // reaching this point stores 1.
                    _tmp = (int) (_stmt.getLong(_cursorIndexOfIsCover));
                    _tmpIsCover = _tmp != 0;
                    final long _tmpCapturedAt;
                    _tmpCapturedAt = _stmt.getLong(_cursorIndexOfCapturedAt);
                    // This uses the same 28-argument mapping as READ_PROJECT_MEDIA and
                    // READ_PROJECT_MEDIA_LIST; all three must change together if the entity gains
                    // or loses a field.
                    _result = new ProjectMediaEntity(_tmpId,_tmpProjectId,_tmpType,_tmpUri,_tmpCaption,_tmpLatitude,_tmpLongitude,_tmpAltitudeMeters,_tmpAccuracyMeters,_tmpAddress,_tmpBearingDegrees,_tmpSequenceNumber,_tmpRoutePointIndex,_tmpVideoDurationMillis,_tmpSourceMediaId,_tmpVariantKind,_tmpComparisonGroupId,_tmpComparisonRole,_tmpEditedAt,_tmpRoom,_tmpFloorLabel,_tmpTagsCsv,_tmpCaptureGroup,_tmpQualityScore,_tmpPerceptualHash,_tmpDuplicateOfMediaId,_tmpIsCover,_tmpCapturedAt);
                  } else {
                    _result = null;
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case READ_PROJECT_MEDIA_LIST: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Identical SQL and row mapping to READ_PROJECT_MEDIA, so the two ids return equal
                // lists for one project id; only the local variable names differ.
                final String _sql = "SELECT * FROM project_media WHERE projectId = ? ORDER BY capturedAt ASC";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                  final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                  final int _cursorIndexOfCaption = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "caption");
                  final int _cursorIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
                  final int _cursorIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
                  final int _cursorIndexOfAltitudeMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "altitudeMeters");
                  final int _cursorIndexOfAccuracyMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accuracyMeters");
                  final int _cursorIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
                  final int _cursorIndexOfBearingDegrees = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bearingDegrees");
                  final int _cursorIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequenceNumber");
                  final int _cursorIndexOfRoutePointIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "routePointIndex");
                  final int _cursorIndexOfVideoDurationMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoDurationMillis");
                  final int _cursorIndexOfSourceMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourceMediaId");
                  final int _cursorIndexOfVariantKind = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "variantKind");
                  final int _cursorIndexOfComparisonGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comparisonGroupId");
                  final int _cursorIndexOfComparisonRole = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comparisonRole");
                  final int _cursorIndexOfEditedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "editedAt");
                  final int _cursorIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
                  final int _cursorIndexOfFloorLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "floorLabel");
                  final int _cursorIndexOfTagsCsv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tagsCsv");
                  final int _cursorIndexOfCaptureGroup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "captureGroup");
                  final int _cursorIndexOfQualityScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qualityScore");
                  final int _cursorIndexOfPerceptualHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "perceptualHash");
                  final int _cursorIndexOfDuplicateOfMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duplicateOfMediaId");
                  final int _cursorIndexOfIsCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCover");
                  final int _cursorIndexOfCapturedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "capturedAt");
                  final List<ProjectMediaEntity> _result_1 = new ArrayList<ProjectMediaEntity>();
                  while (_stmt.step()) {
                    final ProjectMediaEntity _item_1;
                    final long _tmpId_1;
                    _tmpId_1 = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId_1;
                    _tmpProjectId_1 = _stmt.getLong(_cursorIndexOfProjectId);
                    final String _tmpType_1;
                    _tmpType_1 = _stmt.getText(_cursorIndexOfType);
                    final String _tmpUri_1;
                    _tmpUri_1 = _stmt.getText(_cursorIndexOfUri);
                    final String _tmpCaption_1;
                    if (_stmt.isNull(_cursorIndexOfCaption)) {
                      _tmpCaption_1 = null;
                    } else {
                      _tmpCaption_1 = _stmt.getText(_cursorIndexOfCaption);
                    }
                    final Double _tmpLatitude_1;
                    if (_stmt.isNull(_cursorIndexOfLatitude)) {
                      _tmpLatitude_1 = null;
                    } else {
                      _tmpLatitude_1 = _stmt.getDouble(_cursorIndexOfLatitude);
                    }
                    final Double _tmpLongitude_1;
                    if (_stmt.isNull(_cursorIndexOfLongitude)) {
                      _tmpLongitude_1 = null;
                    } else {
                      _tmpLongitude_1 = _stmt.getDouble(_cursorIndexOfLongitude);
                    }
                    final Double _tmpAltitudeMeters_1;
                    if (_stmt.isNull(_cursorIndexOfAltitudeMeters)) {
                      _tmpAltitudeMeters_1 = null;
                    } else {
                      _tmpAltitudeMeters_1 = _stmt.getDouble(_cursorIndexOfAltitudeMeters);
                    }
                    final Float _tmpAccuracyMeters_1;
                    if (_stmt.isNull(_cursorIndexOfAccuracyMeters)) {
                      _tmpAccuracyMeters_1 = null;
                    } else {
                      _tmpAccuracyMeters_1 = (float) _stmt.getDouble(_cursorIndexOfAccuracyMeters);
                    }
                    final String _tmpAddress_1;
                    if (_stmt.isNull(_cursorIndexOfAddress)) {
                      _tmpAddress_1 = null;
                    } else {
                      _tmpAddress_1 = _stmt.getText(_cursorIndexOfAddress);
                    }
                    final Float _tmpBearingDegrees_1;
                    if (_stmt.isNull(_cursorIndexOfBearingDegrees)) {
                      _tmpBearingDegrees_1 = null;
                    } else {
                      _tmpBearingDegrees_1 = (float) _stmt.getDouble(_cursorIndexOfBearingDegrees);
                    }
                    final int _tmpSequenceNumber_1;
                    _tmpSequenceNumber_1 = (int) (_stmt.getLong(_cursorIndexOfSequenceNumber));
                    final Integer _tmpRoutePointIndex_1;
                    if (_stmt.isNull(_cursorIndexOfRoutePointIndex)) {
                      _tmpRoutePointIndex_1 = null;
                    } else {
                      _tmpRoutePointIndex_1 = (int) (_stmt.getLong(_cursorIndexOfRoutePointIndex));
                    }
                    final Long _tmpVideoDurationMillis_1;
                    if (_stmt.isNull(_cursorIndexOfVideoDurationMillis)) {
                      _tmpVideoDurationMillis_1 = null;
                    } else {
                      _tmpVideoDurationMillis_1 = _stmt.getLong(_cursorIndexOfVideoDurationMillis);
                    }
                    final Long _tmpSourceMediaId_1;
                    if (_stmt.isNull(_cursorIndexOfSourceMediaId)) {
                      _tmpSourceMediaId_1 = null;
                    } else {
                      _tmpSourceMediaId_1 = _stmt.getLong(_cursorIndexOfSourceMediaId);
                    }
                    final String _tmpVariantKind_1;
                    if (_stmt.isNull(_cursorIndexOfVariantKind)) {
                      _tmpVariantKind_1 = null;
                    } else {
                      _tmpVariantKind_1 = _stmt.getText(_cursorIndexOfVariantKind);
                    }
                    final String _tmpComparisonGroupId_1;
                    if (_stmt.isNull(_cursorIndexOfComparisonGroupId)) {
                      _tmpComparisonGroupId_1 = null;
                    } else {
                      _tmpComparisonGroupId_1 = _stmt.getText(_cursorIndexOfComparisonGroupId);
                    }
                    final String _tmpComparisonRole_1;
                    if (_stmt.isNull(_cursorIndexOfComparisonRole)) {
                      _tmpComparisonRole_1 = null;
                    } else {
                      _tmpComparisonRole_1 = _stmt.getText(_cursorIndexOfComparisonRole);
                    }
                    final Long _tmpEditedAt_1;
                    if (_stmt.isNull(_cursorIndexOfEditedAt)) {
                      _tmpEditedAt_1 = null;
                    } else {
                      _tmpEditedAt_1 = _stmt.getLong(_cursorIndexOfEditedAt);
                    }
                    final String _tmpRoom_1;
                    if (_stmt.isNull(_cursorIndexOfRoom)) {
                      _tmpRoom_1 = null;
                    } else {
                      _tmpRoom_1 = _stmt.getText(_cursorIndexOfRoom);
                    }
                    final String _tmpFloorLabel_1;
                    if (_stmt.isNull(_cursorIndexOfFloorLabel)) {
                      _tmpFloorLabel_1 = null;
                    } else {
                      _tmpFloorLabel_1 = _stmt.getText(_cursorIndexOfFloorLabel);
                    }
                    final String _tmpTagsCsv_1;
                    if (_stmt.isNull(_cursorIndexOfTagsCsv)) {
                      _tmpTagsCsv_1 = null;
                    } else {
                      _tmpTagsCsv_1 = _stmt.getText(_cursorIndexOfTagsCsv);
                    }
                    final String _tmpCaptureGroup_1;
                    if (_stmt.isNull(_cursorIndexOfCaptureGroup)) {
                      _tmpCaptureGroup_1 = null;
                    } else {
                      _tmpCaptureGroup_1 = _stmt.getText(_cursorIndexOfCaptureGroup);
                    }
                    final Integer _tmpQualityScore_1;
                    if (_stmt.isNull(_cursorIndexOfQualityScore)) {
                      _tmpQualityScore_1 = null;
                    } else {
                      _tmpQualityScore_1 = (int) (_stmt.getLong(_cursorIndexOfQualityScore));
                    }
                    final Long _tmpPerceptualHash_1;
                    if (_stmt.isNull(_cursorIndexOfPerceptualHash)) {
                      _tmpPerceptualHash_1 = null;
                    } else {
                      _tmpPerceptualHash_1 = _stmt.getLong(_cursorIndexOfPerceptualHash);
                    }
                    final Long _tmpDuplicateOfMediaId_1;
                    if (_stmt.isNull(_cursorIndexOfDuplicateOfMediaId)) {
                      _tmpDuplicateOfMediaId_1 = null;
                    } else {
                      _tmpDuplicateOfMediaId_1 = _stmt.getLong(_cursorIndexOfDuplicateOfMediaId);
                    }
                    final boolean _tmpIsCover_1;
                    final int _tmp_1;
                    _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsCover));
                    _tmpIsCover_1 = _tmp_1 != 0;
                    final long _tmpCapturedAt_1;
                    _tmpCapturedAt_1 = _stmt.getLong(_cursorIndexOfCapturedAt);
                    _item_1 = new ProjectMediaEntity(_tmpId_1,_tmpProjectId_1,_tmpType_1,_tmpUri_1,_tmpCaption_1,_tmpLatitude_1,_tmpLongitude_1,_tmpAltitudeMeters_1,_tmpAccuracyMeters_1,_tmpAddress_1,_tmpBearingDegrees_1,_tmpSequenceNumber_1,_tmpRoutePointIndex_1,_tmpVideoDurationMillis_1,_tmpSourceMediaId_1,_tmpVariantKind_1,_tmpComparisonGroupId_1,_tmpComparisonRole_1,_tmpEditedAt_1,_tmpRoom_1,_tmpFloorLabel_1,_tmpTagsCsv_1,_tmpCaptureGroup_1,_tmpQualityScore_1,_tmpPerceptualHash_1,_tmpDuplicateOfMediaId_1,_tmpIsCover_1,_tmpCapturedAt_1);
                    _result_1.add(_item_1);
                  }
                  return _result_1;
                } finally {
                  _stmt.close();
                }
            }
            case READ_PROJECT_TIMELINE: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Returns the project's timeline entries newest first, since occurredAt sorts
                // descending. Entries at 300, 100 and 200 arrive as 300, 200, 100.
                final String _sql = "SELECT * FROM project_timeline WHERE projectId=? ORDER BY occurredAt DESC";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                  final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                  final int _cursorIndexOfDetail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "detail");
                  final int _cursorIndexOfMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaId");
                  final int _cursorIndexOfOccurredAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "occurredAt");
                  final List<ProjectTimelineEntity> _result = new ArrayList<ProjectTimelineEntity>();
                  // The list is empty when the project has no timeline entries.
                  while (_stmt.step()) {
                    final ProjectTimelineEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final String _tmpType;
                    _tmpType = _stmt.getText(_cursorIndexOfType);
                    final String _tmpTitle;
                    _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
                    final String _tmpDetail;
                    // detail and mediaId are the nullable fields here; type and title are read
                    // directly.
                    if (_stmt.isNull(_cursorIndexOfDetail)) {
                      _tmpDetail = null;
                    } else {
                      _tmpDetail = _stmt.getText(_cursorIndexOfDetail);
                    }
                    final Long _tmpMediaId;
                    if (_stmt.isNull(_cursorIndexOfMediaId)) {
                      _tmpMediaId = null;
                    } else {
                      _tmpMediaId = _stmt.getLong(_cursorIndexOfMediaId);
                    }
                    final long _tmpOccurredAt;
                    _tmpOccurredAt = _stmt.getLong(_cursorIndexOfOccurredAt);
                    // Positional arguments follow ProjectTimelineEntity's constructor; type, title
                    // and detail are adjacent Strings, so their order matters.
                    _item = new ProjectTimelineEntity(_tmpId,_tmpProjectId,_tmpType,_tmpTitle,_tmpDetail,_tmpMediaId,_tmpOccurredAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case READ_CHECKLIST_ITEMS: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Returns one project's checklist rows in ascending sortOrder; rows with equal
                // sortOrder have no fixed order.
                final String _sql = "SELECT * FROM project_checklist_items WHERE projectId=? ORDER BY sortOrder";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfTemplateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "templateId");
                  final int _cursorIndexOfSection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section");
                  final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                  final int _cursorIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                  final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
                  final int _cursorIndexOfAttachedMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "attachedMediaId");
                  final int _cursorIndexOfSortOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sortOrder");
                  final int _cursorIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt");
                  final List<ChecklistItemEntity> _result = new ArrayList<ChecklistItemEntity>();
                  while (_stmt.step()) {
                    final ChecklistItemEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final String _tmpTemplateId;
                    // templateId, section, title and status are read without an isNull check; note
                    // and attachedMediaId are nullable.
                    _tmpTemplateId = _stmt.getText(_cursorIndexOfTemplateId);
                    final String _tmpSection;
                    _tmpSection = _stmt.getText(_cursorIndexOfSection);
                    final String _tmpTitle;
                    _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
                    final String _tmpStatus;
                    _tmpStatus = _stmt.getText(_cursorIndexOfStatus);
                    final String _tmpNote;
                    if (_stmt.isNull(_cursorIndexOfNote)) {
                      _tmpNote = null;
                    } else {
                      _tmpNote = _stmt.getText(_cursorIndexOfNote);
                    }
                    final Long _tmpAttachedMediaId;
                    if (_stmt.isNull(_cursorIndexOfAttachedMediaId)) {
                      _tmpAttachedMediaId = null;
                    } else {
                      _tmpAttachedMediaId = _stmt.getLong(_cursorIndexOfAttachedMediaId);
                    }
                    final int _tmpSortOrder;
                    // sortOrder is narrowed from long to int.
                    _tmpSortOrder = (int) (_stmt.getLong(_cursorIndexOfSortOrder));
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = _stmt.getLong(_cursorIndexOfUpdatedAt);
                    // Ten positional arguments. The four adjacent Strings templateId, section,
                    // title and status can be swapped without a compile error, so their order
                    // matters.
                    _item = new ChecklistItemEntity(_tmpId,_tmpProjectId,_tmpTemplateId,_tmpSection,_tmpTitle,_tmpStatus,_tmpNote,_tmpAttachedMediaId,_tmpSortOrder,_tmpUpdatedAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case READ_PROJECT_TIMELINE_LIST: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Same statement and row mapping as READ_PROJECT_TIMELINE.
                final String _sql = "SELECT * FROM project_timeline WHERE projectId=? ORDER BY occurredAt DESC";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                  final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                  final int _cursorIndexOfDetail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "detail");
                  final int _cursorIndexOfMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaId");
                  final int _cursorIndexOfOccurredAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "occurredAt");
                  final List<ProjectTimelineEntity> _result = new ArrayList<ProjectTimelineEntity>();
                  while (_stmt.step()) {
                    final ProjectTimelineEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final String _tmpType;
                    _tmpType = _stmt.getText(_cursorIndexOfType);
                    final String _tmpTitle;
                    _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
                    final String _tmpDetail;
                    if (_stmt.isNull(_cursorIndexOfDetail)) {
                      _tmpDetail = null;
                    } else {
                      _tmpDetail = _stmt.getText(_cursorIndexOfDetail);
                    }
                    final Long _tmpMediaId;
                    if (_stmt.isNull(_cursorIndexOfMediaId)) {
                      _tmpMediaId = null;
                    } else {
                      _tmpMediaId = _stmt.getLong(_cursorIndexOfMediaId);
                    }
                    final long _tmpOccurredAt;
                    _tmpOccurredAt = _stmt.getLong(_cursorIndexOfOccurredAt);
                    _item = new ProjectTimelineEntity(_tmpId,_tmpProjectId,_tmpType,_tmpTitle,_tmpDetail,_tmpMediaId,_tmpOccurredAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case READ_CHECKLIST_ITEM_LIST: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Same statement and row mapping as READ_CHECKLIST_ITEMS.
                final String _sql = "SELECT * FROM project_checklist_items WHERE projectId=? ORDER BY sortOrder";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfTemplateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "templateId");
                  final int _cursorIndexOfSection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section");
                  final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                  final int _cursorIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                  final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
                  final int _cursorIndexOfAttachedMediaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "attachedMediaId");
                  final int _cursorIndexOfSortOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sortOrder");
                  final int _cursorIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt");
                  final List<ChecklistItemEntity> _result = new ArrayList<ChecklistItemEntity>();
                  while (_stmt.step()) {
                    final ChecklistItemEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final String _tmpTemplateId;
                    _tmpTemplateId = _stmt.getText(_cursorIndexOfTemplateId);
                    final String _tmpSection;
                    _tmpSection = _stmt.getText(_cursorIndexOfSection);
                    final String _tmpTitle;
                    _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
                    final String _tmpStatus;
                    _tmpStatus = _stmt.getText(_cursorIndexOfStatus);
                    final String _tmpNote;
                    if (_stmt.isNull(_cursorIndexOfNote)) {
                      _tmpNote = null;
                    } else {
                      _tmpNote = _stmt.getText(_cursorIndexOfNote);
                    }
                    final Long _tmpAttachedMediaId;
                    if (_stmt.isNull(_cursorIndexOfAttachedMediaId)) {
                      _tmpAttachedMediaId = null;
                    } else {
                      _tmpAttachedMediaId = _stmt.getLong(_cursorIndexOfAttachedMediaId);
                    }
                    final int _tmpSortOrder;
                    _tmpSortOrder = (int) (_stmt.getLong(_cursorIndexOfSortOrder));
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = _stmt.getLong(_cursorIndexOfUpdatedAt);
                    _item = new ChecklistItemEntity(_tmpId,_tmpProjectId,_tmpTemplateId,_tmpSection,_tmpTitle,_tmpStatus,_tmpNote,_tmpAttachedMediaId,_tmpSortOrder,_tmpUpdatedAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case DELETE_CHECKLIST_FOR_PROJECT: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Removes every checklist item of the project whose id is key. When none exist,
                // the DELETE matches no rows and the branch still returns Unit.
                final String _sql = "DELETE FROM project_checklist_items WHERE projectId=?";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  // step executes the delete; no result row is produced.
                  _stmt.step();
                  return Unit.INSTANCE;
                } finally {
                  _stmt.close();
                }
            }
            case READ_ROUTE_POINTS: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Returns the project's route points in ascending sequenceIndex, so indexes 2, 0
                // and 1 in the table arrive as 0, 1, 2 whatever their storage order.
                final String _sql = "SELECT * FROM route_points WHERE projectId = ? ORDER BY sequenceIndex ASC";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfSequenceIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequenceIndex");
                  final int _cursorIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
                  final int _cursorIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
                  final int _cursorIndexOfAltitudeMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "altitudeMeters");
                  final int _cursorIndexOfAccuracyMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accuracyMeters");
                  final int _cursorIndexOfSpeedMps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "speedMps");
                  final int _cursorIndexOfRecordedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordedAt");
                  final List<RoutePointEntity> _result = new ArrayList<RoutePointEntity>();
                  while (_stmt.step()) {
                    final RoutePointEntity _item;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final int _tmpSequenceIndex;
                    _tmpSequenceIndex = (int) (_stmt.getLong(_cursorIndexOfSequenceIndex));
                    final double _tmpLatitude;
                    // latitude and longitude are required and read as primitives; altitude,
                    // accuracy and speed are nullable and boxed.
                    _tmpLatitude = _stmt.getDouble(_cursorIndexOfLatitude);
                    final double _tmpLongitude;
                    _tmpLongitude = _stmt.getDouble(_cursorIndexOfLongitude);
                    final Double _tmpAltitudeMeters;
                    if (_stmt.isNull(_cursorIndexOfAltitudeMeters)) {
                      _tmpAltitudeMeters = null;
                    } else {
                      _tmpAltitudeMeters = _stmt.getDouble(_cursorIndexOfAltitudeMeters);
                    }
                    final Float _tmpAccuracyMeters;
                    if (_stmt.isNull(_cursorIndexOfAccuracyMeters)) {
                      _tmpAccuracyMeters = null;
                    } else {
                      // accuracyMeters and speedMps are narrowed from double to float after the
                      // null check.
                      _tmpAccuracyMeters = (float) _stmt.getDouble(_cursorIndexOfAccuracyMeters);
                    }
                    final Float _tmpSpeedMps;
                    if (_stmt.isNull(_cursorIndexOfSpeedMps)) {
                      _tmpSpeedMps = null;
                    } else {
                      _tmpSpeedMps = (float) _stmt.getDouble(_cursorIndexOfSpeedMps);
                    }
                    final long _tmpRecordedAt;
                    _tmpRecordedAt = _stmt.getLong(_cursorIndexOfRecordedAt);
                    // Nine positional arguments. latitude and longitude are adjacent doubles, so
                    // their order must match RoutePointEntity exactly.
                    _item = new RoutePointEntity(_tmpId,_tmpProjectId,_tmpSequenceIndex,_tmpLatitude,_tmpLongitude,_tmpAltitudeMeters,_tmpAccuracyMeters,_tmpSpeedMps,_tmpRecordedAt);
                    _result.add(_item);
                  }
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case COUNT_ROUTE_POINTS: {
                SQLiteConnection database = (SQLiteConnection) p;
                // COUNT(*) always yields exactly one row: 0 when the project has no points, 3 when
                // three points match.
                final String _sql = "SELECT COUNT(*) FROM route_points WHERE projectId = ?";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _result;
                  if (_stmt.step()) {
                    // Narrowed to int, so a count above 2,147,483,647 would wrap.
                    _result = (int) (_stmt.getLong(0));
                  } else {
                    _result = 0;
                  }
                  // invoke returns Object, so the int is autoboxed to Integer.
                  return _result;
                } finally {
                  _stmt.close();
                }
            }
            case READ_ROUTE_POINT_LIST: {
                SQLiteConnection database = (SQLiteConnection) p;
                // Same statement and row mapping as READ_ROUTE_POINTS.
                final String _sql = "SELECT * FROM route_points WHERE projectId = ? ORDER BY sequenceIndex ASC";
                final SQLiteStatement _stmt = database.prepare(_sql);
                try {
                  _stmt.bindLong(1, key);
                  final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                  final int _cursorIndexOfProjectId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "projectId");
                  final int _cursorIndexOfSequenceIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequenceIndex");
                  final int _cursorIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
                  final int _cursorIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
                  final int _cursorIndexOfAltitudeMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "altitudeMeters");
                  final int _cursorIndexOfAccuracyMeters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accuracyMeters");
                  final int _cursorIndexOfSpeedMps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "speedMps");
                  final int _cursorIndexOfRecordedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordedAt");
                  final List<RoutePointEntity> _result_1 = new ArrayList<RoutePointEntity>();
                  while (_stmt.step()) {
                    final RoutePointEntity _item_1;
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    final long _tmpProjectId;
                    _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId);
                    final int _tmpSequenceIndex;
                    _tmpSequenceIndex = (int) (_stmt.getLong(_cursorIndexOfSequenceIndex));
                    final double _tmpLatitude;
                    _tmpLatitude = _stmt.getDouble(_cursorIndexOfLatitude);
                    final double _tmpLongitude;
                    _tmpLongitude = _stmt.getDouble(_cursorIndexOfLongitude);
                    final Double _tmpAltitudeMeters;
                    if (_stmt.isNull(_cursorIndexOfAltitudeMeters)) {
                      _tmpAltitudeMeters = null;
                    } else {
                      _tmpAltitudeMeters = _stmt.getDouble(_cursorIndexOfAltitudeMeters);
                    }
                    final Float _tmpAccuracyMeters;
                    if (_stmt.isNull(_cursorIndexOfAccuracyMeters)) {
                      _tmpAccuracyMeters = null;
                    } else {
                      _tmpAccuracyMeters = (float) _stmt.getDouble(_cursorIndexOfAccuracyMeters);
                    }
                    final Float _tmpSpeedMps;
                    if (_stmt.isNull(_cursorIndexOfSpeedMps)) {
                      _tmpSpeedMps = null;
                    } else {
                      _tmpSpeedMps = (float) _stmt.getDouble(_cursorIndexOfSpeedMps);
                    }
                    final long _tmpRecordedAt;
                    _tmpRecordedAt = _stmt.getLong(_cursorIndexOfRecordedAt);
                    _item_1 = new RoutePointEntity(_tmpId,_tmpProjectId,_tmpSequenceIndex,_tmpLatitude,_tmpLongitude,_tmpAltitudeMeters,_tmpAccuracyMeters,_tmpSpeedMps,_tmpRecordedAt);
                    _result_1.add(_item_1);
                  }
                  return _result_1;
                } finally {
                  _stmt.close();
                }
            }
            case IS_OLDER_THAN_A_DAY: {
                // True when the given timestamp lies more than one day (in ms) before key.
                final long _timestamp = (Long) p;
                final int _dashboardMarker = EnvironmentalDashboardActivity.initMarker;
                // The limit 86,400,000 is 24 × 60 × 60 × 1000 ms. The test is strict: key
                // 186,400,000 against timestamp 100,000,000 differs by exactly 86,400,000 and
                // returns false, while one more millisecond returns true. A timestamp later than
                // key gives a negative difference and false. p must be a non-null Long, since null
                // fails on unboxing with NullPointerException. The boolean result is autoboxed.
                return key - _timestamp > 86400000L;
            }
            // Reached by every queryId not listed above, such as 26 or -1. The argument must then
            // be a TimestampedReading, or the cast throws ClassCastException.
            default: {
                final TimestampedReading _reading = (TimestampedReading) p;
                final int _dashboardMarker = EnvironmentalDashboardActivity.initMarker;
                // Same strict one-day rule, applied to the reading's timestamp field: a reading
                // stamped 90,000,000 ms before key gives true, one stamped 3,600,000 ms before
                // gives false. A null reading fails on the field access with NullPointerException.
                return key - _reading.timestamp > 86400000L;
            }
        }
        } catch (Throwable t) { throw sneakyThrow(t); }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // Because T is erased, the cast does nothing at runtime and the original throwable is
        // thrown as is. At the call site the compiler infers T as RuntimeException, so invoke need
        // not declare checked exceptions. The RuntimeException return type exists only so callers
        // can write throw sneakyThrow(t); the method never returns normally.
        throw (T) t;
    }
}

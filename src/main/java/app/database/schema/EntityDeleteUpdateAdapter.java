/*
 * Supplies Room with the SQL and parameter values for deleting or updating one row of the app's
 * tables, chosen by a fixed statementType. Room takes the statement text from createQuery,
 * prepares it, and then calls bind for each entity to fill its placeholders. Both methods switch
 * on the same statementType, so a given number must name the same table, entity class and column
 * order in both. Delete statements bind only the row key, while update statements rewrite every
 * column and bind the id a second time for the WHERE clause. Any statementType not listed,
 * including negatives and values above 7, falls to the default and deletes from timezones by
 * timeZone.
 */
package app.database.schema;

import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntityDeleteUpdateAdapter extends androidx.room.EntityDeleteOrUpdateAdapter<Object> {
  // Selects the entity type, its table and whether it is deleted or updated
  public final int statementType;

  public EntityDeleteUpdateAdapter(int statementType) {
    super();
    this.statementType = statementType;
  }

  // Casts entity to the class that statementType implies and binds its fields; placeholders are
  // numbered from 1 in the order they appear in createQuery's text, so each index here must match
  // a position in that text.
  @Override
  public final void bind(SQLiteStatement statement, Object entity) {

    switch (statementType) {
      case 0:
        final SQLiteStatement statement_1 = statement;;
         // An entity of another class throws ClassCastException at this cast, before anything is
         // bound.
         compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity entity_1 = (compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity)entity;;
        // The delete query has only the WHERE placeholder, so the id alone is bound.
        statement_1.bindLong(1, entity_1.getId());
        break;
      case 1:
        final SQLiteStatement statement_2 = statement;;
         compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity entity_2 = (compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity)entity;;
        statement_2.bindLong(1, entity_2.getId());
        statement_2.bindText(2, entity_2.getName());
        statement_2.bindDouble(3, entity_2.getLatitude());
        statement_2.bindDouble(4, entity_2.getLongitude());
        statement_2.bindText(5, entity_2.getAddress());
        statement_2.bindText(6, entity_2.getCity());
        statement_2.bindText(7, entity_2.getState());
        statement_2.bindText(8, entity_2.getCountry());
        statement_2.bindLong(9, entity_2.getRadiusMeters());
        statement_2.bindLong(10, entity_2.getCreatedAt());
        // Index 11 is the WHERE placeholder; the id is bound again, so the row found is the one
        // whose id is also written at index 1, and the key stays unchanged.
        statement_2.bindLong(11, entity_2.getId());
        break;
      case 2:
        final SQLiteStatement statement_3 = statement;;
         compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity entity_3 = (compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity)entity;;
        statement_3.bindLong(1, entity_3.getId());
        break;
      case 3:
        final SQLiteStatement statement_4 = statement;;
         compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity entity_4 = (compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity)entity;;
        statement_4.bindLong(1, entity_4.getId());
        break;
      case 4:
        final SQLiteStatement statement_5 = statement;;
         compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity entity_5 = (compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity)entity;;
        statement_5.bindLong(1, entity_5.getId());
        statement_5.bindLong(2, entity_5.getFloorPlanId());
        statement_5.bindLong(3, entity_5.getProjectId());
        statement_5.bindLong(4, entity_5.getNumber());
        statement_5.bindDouble(5, entity_5.getXNormalized());
        statement_5.bindDouble(6, entity_5.getYNormalized());
        statement_5.bindText(7, entity_5.getTitle());
        // A null note is stored as SQL NULL rather than passed to bindText.
        String _tmpNote = entity_5.getNote();
        if (_tmpNote == null) {
          statement_5.bindNull(8);
        } else {
          statement_5.bindText(8, _tmpNote);
        }
        statement_5.bindText(9, entity_5.getStatus());
        // The Long is unboxed only after the null check, so a missing media id becomes NULL
        // instead of throwing NullPointerException.
        Long _tmpMediaId = entity_5.getMediaId();
        if (_tmpMediaId == null) {
          statement_5.bindNull(10);
        } else {
          statement_5.bindLong(10, _tmpMediaId);
        }
        statement_5.bindLong(11, entity_5.getCreatedAt());
        statement_5.bindLong(12, entity_5.getUpdatedAt());
        // Thirteenth and last placeholder: the WHERE id after twelve SET columns.
        statement_5.bindLong(13, entity_5.getId());
        break;
      case 5:
        final SQLiteStatement statement_6 = statement;;
        compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity entity_6 = (compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity)entity;;
        statement_6.bindLong(1, entity_6.getId());
        statement_6.bindText(2, entity_6.getName());
        // The type is stored as the text its name() returns, so code reading this column must turn
        // that same text back into the type.
        statement_6.bindText(3, entity_6.getType().name());
        statement_6.bindText(4, entity_6.getStatus());
        statement_6.bindText(5, entity_6.getCategory());
        String _tmpClientRef = entity_6.getClientRef();
        if (_tmpClientRef == null) {
          statement_6.bindNull(6);
        } else {
          statement_6.bindText(6, _tmpClientRef);
        }
        statement_6.bindText(7, entity_6.getStampPresetId());
        String _tmpCustomTemplateId = entity_6.getCustomTemplateId();
        if (_tmpCustomTemplateId == null) {
          statement_6.bindNull(8);
        } else {
          statement_6.bindText(8, _tmpCustomTemplateId);
        }
        String _tmpNotes = entity_6.getNotes();
        if (_tmpNotes == null) {
          statement_6.bindNull(9);
        } else {
          statement_6.bindText(9, _tmpNotes);
        }
        statement_6.bindLong(10, entity_6.getPhotoCount());
        statement_6.bindLong(11, entity_6.getVideoCount());
        statement_6.bindDouble(12, entity_6.getDistanceMeters());
        statement_6.bindDouble(13, entity_6.getElevationGainMeters());
        statement_6.bindLong(14, entity_6.getDurationMillis());
        statement_6.bindLong(15, entity_6.getRoutePointCount());
        statement_6.bindLong(16, entity_6.getCreatedAt());
        statement_6.bindLong(17, entity_6.getUpdatedAt());
        Long _tmpClosedAt = entity_6.getClosedAt();
        if (_tmpClosedAt == null) {
          statement_6.bindNull(18);
        } else {
          statement_6.bindLong(18, _tmpClosedAt);
        }
        // The projects update has nineteen placeholders: eighteen SET columns, then this WHERE id.
        statement_6.bindLong(19, entity_6.getId());
        break;
      case 6:
        final SQLiteStatement statement_7 = statement;;
         compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity entity_7 = (compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity)entity;;
        statement_7.bindLong(1, entity_7.getId());
        break;
      case 7:
        final SQLiteStatement statement_8 = statement;;
         compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity entity_8 = (compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity)entity;;
        statement_8.bindLong(1, entity_8.getId());
        statement_8.bindLong(2, entity_8.getProjectId());
        statement_8.bindText(3, entity_8.getTemplateId());
        statement_8.bindText(4, entity_8.getSection());
        statement_8.bindText(5, entity_8.getTitle());
        statement_8.bindText(6, entity_8.getStatus());
        String _tmpNote_1 = entity_8.getNote();
        if (_tmpNote_1 == null) {
          statement_8.bindNull(7);
        } else {
          statement_8.bindText(7, _tmpNote_1);
        }
        Long _tmpAttachedMediaId = entity_8.getAttachedMediaId();
        if (_tmpAttachedMediaId == null) {
          statement_8.bindNull(8);
        } else {
          statement_8.bindLong(8, _tmpAttachedMediaId);
        }
        statement_8.bindLong(9, entity_8.getSortOrder());
        statement_8.bindLong(10, entity_8.getUpdatedAt());
        statement_8.bindLong(11, entity_8.getId());
        break;
      // Every statementType not matched above lands here and treats the entity as a TimeZoneModel.
      default:
        final SQLiteStatement statement_9 = statement;;
         compass.flashlight.speedometer.model.TimeZoneModel entity_9 = (compass.flashlight.speedometer.model.TimeZoneModel)entity;;
        // The timezones delete is keyed by the timeZone text, not by a numeric id.
        statement_9.bindText(1, entity_9.getTimeZone());
        break;
    }
  }

  // Returns the SQL that bind fills; its placeholder count equals the highest index bind uses for
  // the same statementType, for example 11 for type 1 and 1 for type 0.
  @Override
  public final String createQuery() {

    switch (statementType) {
      case 0:
        return "DELETE FROM `manual_locations` WHERE `id` = ?";
      case 1:
        // OR ABORT makes a constraint conflict fail this statement and undo only its own changes,
        // keeping changes made by earlier statements in the same transaction.
        return "UPDATE OR ABORT `manual_locations` SET `id` = ?,`name` = ?,`latitude` = ?,`longitude` = ?,`address` = ?,`city` = ?,`state` = ?,`country` = ?,`radiusMeters` = ?,`createdAt` = ? WHERE `id` = ?";
      case 2:
        return "DELETE FROM `project_floor_plans` WHERE `id` = ?";
      case 3:
        return "DELETE FROM `floor_plan_pins` WHERE `id` = ?";
      case 4:
        return "UPDATE OR ABORT `floor_plan_pins` SET `id` = ?,`floorPlanId` = ?,`projectId` = ?,`number` = ?,`xNormalized` = ?,`yNormalized` = ?,`title` = ?,`note` = ?,`status` = ?,`mediaId` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
      case 5:
        return "UPDATE OR ABORT `projects` SET `id` = ?,`name` = ?,`type` = ?,`status` = ?,`category` = ?,`clientRef` = ?,`stampPresetId` = ?,`customTemplateId` = ?,`notes` = ?,`photoCount` = ?,`videoCount` = ?,`distanceMeters` = ?,`elevationGainMeters` = ?,`durationMillis` = ?,`routePointCount` = ?,`createdAt` = ?,`updatedAt` = ?,`closedAt` = ? WHERE `id` = ?";
      case 6:
        return "DELETE FROM `project_checklist_items` WHERE `id` = ?";
      case 7:
        return "UPDATE OR ABORT `project_checklist_items` SET `id` = ?,`projectId` = ?,`templateId` = ?,`section` = ?,`title` = ?,`status` = ?,`note` = ?,`attachedMediaId` = ?,`sortOrder` = ?,`updatedAt` = ? WHERE `id` = ?";
      default:
        return "DELETE FROM `timezones` WHERE `timeZone` = ?";
    }
  }
}

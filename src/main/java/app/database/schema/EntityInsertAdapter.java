/*
 * Supplies Room with the insert SQL and parameter values for one of twelve tables, chosen by a
 * fixed statementType. Room prepares the text from createQuery and then calls bind for each
 * entity, so both switches must agree case by case on table, column order and entity class. This
 * numbering differs from the delete and update adapter: here 0 inserts into manual_locations,
 * while there 0 deletes from it. Eight of the tables pass the id through nullif(?, 0), so a zero
 * id is not written as 0. Nullable fields become SQL NULL, and booleans become 1 or 0.
 */
package app.database.schema;

import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntityInsertAdapter extends androidx.room.EntityInsertAdapter<Object> {
  // Selects the entity type, its table and its insert statement
  public final int statementType;

  // Values 0 to 10 each pick one table; every other value picks user_preferences through the
  // default branch.
  public EntityInsertAdapter(int statementType) {
    super();
    this.statementType = statementType;
  }

  // Casts entity to the class that statementType names and binds its fields at indices 1 upward in
  // the column order of createQuery's text; a mismatched entity throws ClassCastException at the
  // cast before any value is bound.
  @Override
  public final void bind(SQLiteStatement statement, Object entity) {

    switch (statementType) {
      case 0:
        final SQLiteStatement statement_1 = statement;;
         compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity entity_1 = (compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity)entity;;
        // The id is bound even when it is 0; nullif in the query turns that 0 into NULL, so an id
        // of 0 gives the statement NULL for the id column, while an id of 7 is inserted as 7.
        statement_1.bindLong(1, entity_1.getId());
        statement_1.bindText(2, entity_1.getName());
        statement_1.bindDouble(3, entity_1.getLatitude());
        statement_1.bindDouble(4, entity_1.getLongitude());
        statement_1.bindText(5, entity_1.getAddress());
        statement_1.bindText(6, entity_1.getCity());
        statement_1.bindText(7, entity_1.getState());
        statement_1.bindText(8, entity_1.getCountry());
        statement_1.bindLong(9, entity_1.getRadiusMeters());
        statement_1.bindLong(10, entity_1.getCreatedAt());
        break;
      case 1:
        final SQLiteStatement statement_2 = statement;;
         // Floor plans bind six plain values, none of them checked for null, in the order of the
         // project_floor_plans column list.
         compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity entity_2 = (compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity)entity;;
        statement_2.bindLong(1, entity_2.getId());
        statement_2.bindLong(2, entity_2.getProjectId());
        statement_2.bindText(3, entity_2.getName());
        statement_2.bindText(4, entity_2.getImagePath());
        statement_2.bindLong(5, entity_2.getSourcePage());
        statement_2.bindLong(6, entity_2.getCreatedAt());
        break;
      case 2:
        final SQLiteStatement statement_3 = statement;;
         compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity entity_3 = (compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity)entity;;
        statement_3.bindLong(1, entity_3.getId());
        statement_3.bindLong(2, entity_3.getFloorPlanId());
        statement_3.bindLong(3, entity_3.getProjectId());
        statement_3.bindLong(4, entity_3.getNumber());
        statement_3.bindDouble(5, entity_3.getXNormalized());
        statement_3.bindDouble(6, entity_3.getYNormalized());
        statement_3.bindText(7, entity_3.getTitle());
        // A null note is bound as SQL NULL, so bindText only ever receives non-null text here.
        String _tmpNote = entity_3.getNote();
        if (_tmpNote == null) {
          statement_3.bindNull(8);
        } else {
          statement_3.bindText(8, _tmpNote);
        }
        statement_3.bindText(9, entity_3.getStatus());
        Long _tmpMediaId = entity_3.getMediaId();
        if (_tmpMediaId == null) {
          statement_3.bindNull(10);
        } else {
          statement_3.bindLong(10, _tmpMediaId);
        }
        statement_3.bindLong(11, entity_3.getCreatedAt());
        statement_3.bindLong(12, entity_3.getUpdatedAt());
        break;
      case 3:
        final SQLiteStatement statement_4 = statement;;
        compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity entity_4 = (compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity)entity;;
        statement_4.bindLong(1, entity_4.getId());
        statement_4.bindText(2, entity_4.getName());
        // The type is stored as the text its name() returns; reading the row back must map that
        // text to the same type.
        statement_4.bindText(3, entity_4.getType().name());
        statement_4.bindText(4, entity_4.getStatus());
        statement_4.bindText(5, entity_4.getCategory());
        String _tmpClientRef = entity_4.getClientRef();
        if (_tmpClientRef == null) {
          statement_4.bindNull(6);
        } else {
          statement_4.bindText(6, _tmpClientRef);
        }
        statement_4.bindText(7, entity_4.getStampPresetId());
        String _tmpCustomTemplateId = entity_4.getCustomTemplateId();
        if (_tmpCustomTemplateId == null) {
          statement_4.bindNull(8);
        } else {
          statement_4.bindText(8, _tmpCustomTemplateId);
        }
        String _tmpNotes = entity_4.getNotes();
        if (_tmpNotes == null) {
          statement_4.bindNull(9);
        } else {
          statement_4.bindText(9, _tmpNotes);
        }
        statement_4.bindLong(10, entity_4.getPhotoCount());
        statement_4.bindLong(11, entity_4.getVideoCount());
        statement_4.bindDouble(12, entity_4.getDistanceMeters());
        statement_4.bindDouble(13, entity_4.getElevationGainMeters());
        statement_4.bindLong(14, entity_4.getDurationMillis());
        statement_4.bindLong(15, entity_4.getRoutePointCount());
        statement_4.bindLong(16, entity_4.getCreatedAt());
        statement_4.bindLong(17, entity_4.getUpdatedAt());
        Long _tmpClosedAt = entity_4.getClosedAt();
        if (_tmpClosedAt == null) {
          statement_4.bindNull(18);
        } else {
          statement_4.bindLong(18, _tmpClosedAt);
        }
        break;
      case 4:
        final SQLiteStatement statement_5 = statement;;
        // project_media takes 28 values; most are nullable wrappers, each checked for null and
        // bound as NULL, or otherwise unwrapped to a primitive.
        compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity entity_5 = (compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity)entity;;
        statement_5.bindLong(1, entity_5.getId());
        statement_5.bindLong(2, entity_5.getProjectId());
        statement_5.bindText(3, entity_5.getType());
        statement_5.bindText(4, entity_5.getUri());
        if (entity_5.getCaption() == null) {
          statement_5.bindNull(5);
        } else {
          statement_5.bindText(5, entity_5.getCaption());
        }
        // The getter is called twice, once for the test and once for the value, so the null test
        // only protects the unwrap if both calls return the same object.
        if (entity_5.getLatitude() == null) {
          statement_5.bindNull(6);
        } else {
          statement_5.bindDouble(6, entity_5.getLatitude().doubleValue());
        }
        if (entity_5.getLongitude() == null) {
          statement_5.bindNull(7);
        } else {
          statement_5.bindDouble(7, entity_5.getLongitude().doubleValue());
        }
        if (entity_5.getAltitudeMeters() == null) {
          statement_5.bindNull(8);
        } else {
          statement_5.bindDouble(8, entity_5.getAltitudeMeters().doubleValue());
        }
        // floatValue() reduces the value to float precision before it is widened to double for
        // binding; for example, 2.5 stays 2.5, but values that a float cannot hold exactly are
        // stored as the float's nearest value.
        if (entity_5.getAccuracyMeters() == null) {
          statement_5.bindNull(9);
        } else {
          statement_5.bindDouble(9, entity_5.getAccuracyMeters().floatValue());
        }
        if (entity_5.getAddress() == null) {
          statement_5.bindNull(10);
        } else {
          statement_5.bindText(10, entity_5.getAddress());
        }
        if (entity_5.getBearingDegrees() == null) {
          statement_5.bindNull(11);
        } else {
          statement_5.bindDouble(11, entity_5.getBearingDegrees().floatValue());
        }
        statement_5.bindLong(12, entity_5.getSequenceNumber());
        if (entity_5.getRoutePointIndex() == null) {
          statement_5.bindNull(13);
        } else {
          // The index is taken as an int and widened to long for bindLong.
          statement_5.bindLong(13, entity_5.getRoutePointIndex().intValue());
        }
        if (entity_5.getVideoDurationMillis() == null) {
          statement_5.bindNull(14);
        } else {
          statement_5.bindLong(14, entity_5.getVideoDurationMillis().longValue());
        }
        if (entity_5.getSourceMediaId() == null) {
          statement_5.bindNull(15);
        } else {
          statement_5.bindLong(15, entity_5.getSourceMediaId().longValue());
        }
        if (entity_5.getVariantKind() == null) {
          statement_5.bindNull(16);
        } else {
          statement_5.bindText(16, entity_5.getVariantKind());
        }
        if (entity_5.getComparisonGroupId() == null) {
          statement_5.bindNull(17);
        } else {
          statement_5.bindText(17, entity_5.getComparisonGroupId());
        }
        if (entity_5.getComparisonRole() == null) {
          statement_5.bindNull(18);
        } else {
          statement_5.bindText(18, entity_5.getComparisonRole());
        }
        if (entity_5.getEditedAt() == null) {
          statement_5.bindNull(19);
        } else {
          statement_5.bindLong(19, entity_5.getEditedAt().longValue());
        }
        if (entity_5.getRoom() == null) {
          statement_5.bindNull(20);
        } else {
          statement_5.bindText(20, entity_5.getRoom());
        }
        if (entity_5.getFloorLabel() == null) {
          statement_5.bindNull(21);
        } else {
          statement_5.bindText(21, entity_5.getFloorLabel());
        }
        if (entity_5.getTagsCsv() == null) {
          statement_5.bindNull(22);
        } else {
          statement_5.bindText(22, entity_5.getTagsCsv());
        }
        if (entity_5.getCaptureGroup() == null) {
          statement_5.bindNull(23);
        } else {
          statement_5.bindText(23, entity_5.getCaptureGroup());
        }
        if (entity_5.getQualityScore() == null) {
          statement_5.bindNull(24);
        } else {
          statement_5.bindLong(24, entity_5.getQualityScore().intValue());
        }
        if (entity_5.getPerceptualHash() == null) {
          statement_5.bindNull(25);
        } else {
          statement_5.bindLong(25, entity_5.getPerceptualHash().longValue());
        }
        if (entity_5.getDuplicateOfMediaId() == null) {
          statement_5.bindNull(26);
        } else {
          statement_5.bindLong(26, entity_5.getDuplicateOfMediaId().longValue());
        }
        // isCover is stored as 1 for true and 0 for false.
        statement_5.bindLong(27, (long)(entity_5.isCover() ? 1 : 0));
        // capturedAt fills the 28th and last placeholder of the project_media insert.
        statement_5.bindLong(28, entity_5.getCapturedAt());
        break;
      case 5:
        final SQLiteStatement statement_6 = statement;;
         compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity entity_6 = (compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity)entity;;
        statement_6.bindLong(1, entity_6.getId());
        statement_6.bindLong(2, entity_6.getProjectId());
        statement_6.bindText(3, entity_6.getTemplateId());
        statement_6.bindText(4, entity_6.getSection());
        statement_6.bindText(5, entity_6.getTitle());
        statement_6.bindText(6, entity_6.getStatus());
        String _tmpNote_1 = entity_6.getNote();
        if (_tmpNote_1 == null) {
          statement_6.bindNull(7);
        } else {
          statement_6.bindText(7, _tmpNote_1);
        }
        Long _tmpAttachedMediaId = entity_6.getAttachedMediaId();
        if (_tmpAttachedMediaId == null) {
          statement_6.bindNull(8);
        } else {
          statement_6.bindLong(8, _tmpAttachedMediaId);
        }
        statement_6.bindLong(9, entity_6.getSortOrder());
        statement_6.bindLong(10, entity_6.getUpdatedAt());
        break;
      case 6:
        final SQLiteStatement statement_7 = statement;;
         // Timeline rows bind seven values; detail and mediaId may be NULL, and the others are
         // bound directly.
         compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity entity_7 = (compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity)entity;;
        statement_7.bindLong(1, entity_7.getId());
        statement_7.bindLong(2, entity_7.getProjectId());
        statement_7.bindText(3, entity_7.getType());
        statement_7.bindText(4, entity_7.getTitle());
        String _tmpDetail = entity_7.getDetail();
        if (_tmpDetail == null) {
          statement_7.bindNull(5);
        } else {
          statement_7.bindText(5, _tmpDetail);
        }
        Long _tmpMediaId_1 = entity_7.getMediaId();
        if (_tmpMediaId_1 == null) {
          statement_7.bindNull(6);
        } else {
          statement_7.bindLong(6, _tmpMediaId_1);
        }
        statement_7.bindLong(7, entity_7.getOccurredAt());
        break;
      case 7:
        final SQLiteStatement statement_8 = statement;;
         // Route points bind position and sequenceIndex as plain values; altitude, accuracy and
         // speed become NULL when absent, and accuracy and speed pass through floatValue() first.
         compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity entity_8 = (compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity)entity;;
        statement_8.bindLong(1, entity_8.getId());
        statement_8.bindLong(2, entity_8.getProjectId());
        statement_8.bindLong(3, entity_8.getSequenceIndex());
        statement_8.bindDouble(4, entity_8.getLatitude());
        statement_8.bindDouble(5, entity_8.getLongitude());
        if (entity_8.getAltitudeMeters() == null) {
          statement_8.bindNull(6);
        } else {
          statement_8.bindDouble(6, entity_8.getAltitudeMeters().doubleValue());
        }
        if (entity_8.getAccuracyMeters() == null) {
          statement_8.bindNull(7);
        } else {
          statement_8.bindDouble(7, entity_8.getAccuracyMeters().floatValue());
        }
        if (entity_8.getSpeedMps() == null) {
          statement_8.bindNull(8);
        } else {
          statement_8.bindDouble(8, entity_8.getSpeedMps().floatValue());
        }
        statement_8.bindLong(9, entity_8.getRecordedAt());
        break;
      case 8:
        final SQLiteStatement statement_9 = statement;;
         // timezones has no id column; all five values come from the model, with timeZone at index
         // 2.
         compass.flashlight.speedometer.model.TimeZoneModel entity_9 = (compass.flashlight.speedometer.model.TimeZoneModel)entity;;
        statement_9.bindText(1, entity_9.getType());
        statement_9.bindText(2, entity_9.getTimeZone());
        statement_9.bindText(3, entity_9.getRegion());
        statement_9.bindText(4, entity_9.getLabel());
        statement_9.bindLong(5, entity_9.getSortOrder());
        break;
      case 9:
        final SQLiteStatement statement_10 = statement;;
         compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity entity_10 = (compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity)entity;;
        // brand_logo's query has no nullif, so its id is written exactly as bound, including 0.
        statement_10.bindLong(1, entity_10.getId());
        statement_10.bindText(2, entity_10.getFilePath());
        statement_10.bindText(3, entity_10.getShape());
        // The tint flag goes in as 1 or 0.
        statement_10.bindLong(4, (long)(entity_10.getTintToTemplate() ? 1 : 0));
        statement_10.bindDouble(5, entity_10.getSizeScale());
        break;
      case 10:
        final SQLiteStatement statement_11 = statement;;
         compass.flashlight.speedometer.tools.peldetec.stamp.data.TemplateCustomizationEntity entity_11 = (compass.flashlight.speedometer.tools.peldetec.stamp.data.TemplateCustomizationEntity)entity;;
        // template_customization has no numeric id column; templateId is the first value bound.
        statement_11.bindText(1, entity_11.getTemplateId());
        statement_11.bindText(2, entity_11.getAccentColorHex());
        statement_11.bindText(3, entity_11.getBackgroundStyle());
        statement_11.bindDouble(4, entity_11.getBackgroundOpacity());
        statement_11.bindText(5, entity_11.getEnabledOptionalFields());
        statement_11.bindText(6, entity_11.getDefaultPosition());
        statement_11.bindDouble(7, entity_11.getSizeScale());
        statement_11.bindLong(8, entity_11.getEdgePadding());
        // Both flags are stored as 1 for true and 0 for false.
        statement_11.bindLong(9, (long)(entity_11.getAvoidFaces() ? 1 : 0));
        statement_11.bindLong(10, (long)(entity_11.getLockPosition() ? 1 : 0));
        statement_11.bindText(11, entity_11.getUserValues());
        statement_11.bindText(12, entity_11.getTimeFormat());
        statement_11.bindText(13, entity_11.getFontStyle());
        statement_11.bindText(14, entity_11.getReportType());
        statement_11.bindText(15, entity_11.getTags());
        statement_11.bindText(16, entity_11.getBgColorHex());
        statement_11.bindText(17, entity_11.getMapType());
        statement_11.bindText(18, entity_11.getMapPlacement());
        statement_11.bindText(19, entity_11.getBrandLabel());
        break;
      default:
        final SQLiteStatement statement_12 = statement;;
         // Any statementType other than 0 to 10 binds a UserPreferencesEntity with three values.
         compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesEntity entity_12 = (compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesEntity)entity;;
        statement_12.bindLong(1, entity_12.getId());
        statement_12.bindText(2, entity_12.getActiveTemplateId());
        statement_12.bindLong(3, (long)(entity_12.getMigrationCompleted() ? 1 : 0));
        break;
    }
  }

  // Returns the insert text for statementType; each query's placeholder count equals the number of
  // values bind writes, for example 28 for type 4 and 3 for the default.
  @Override
  public final String createQuery() {

    switch (statementType) {
      case 0:
        // nullif(?, 0) yields NULL when the bound id is 0 and the id itself otherwise; OR REPLACE
        // deletes any existing row that conflicts on a unique or primary key before inserting, so
        // inserting a location with an existing id overwrites it.
        return "INSERT OR REPLACE INTO `manual_locations` (`id`,`name`,`latitude`,`longitude`,`address`,`city`,`state`,`country`,`radiusMeters`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      case 1:
        // OR ABORT makes a conflicting insert fail and undo only this statement's changes, so an
        // existing floor plan with the same id is kept and the insert raises an error.
        return "INSERT OR ABORT INTO `project_floor_plans` (`id`,`projectId`,`name`,`imagePath`,`sourcePage`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?)";
      case 2:
        return "INSERT OR ABORT INTO `floor_plan_pins` (`id`,`floorPlanId`,`projectId`,`number`,`xNormalized`,`yNormalized`,`title`,`note`,`status`,`mediaId`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      case 3:
        // Projects use OR REPLACE, while floor plans and pins use OR ABORT, so inserting a project
        // with an existing id replaces that project instead of failing.
        return "INSERT OR REPLACE INTO `projects` (`id`,`name`,`type`,`status`,`category`,`clientRef`,`stampPresetId`,`customTemplateId`,`notes`,`photoCount`,`videoCount`,`distanceMeters`,`elevationGainMeters`,`durationMillis`,`routePointCount`,`createdAt`,`updatedAt`,`closedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 4:
        return "INSERT OR REPLACE INTO `project_media` (`id`,`projectId`,`type`,`uri`,`caption`,`latitude`,`longitude`,`altitudeMeters`,`accuracyMeters`,`address`,`bearingDegrees`,`sequenceNumber`,`routePointIndex`,`videoDurationMillis`,`sourceMediaId`,`variantKind`,`comparisonGroupId`,`comparisonRole`,`editedAt`,`room`,`floorLabel`,`tagsCsv`,`captureGroup`,`qualityScore`,`perceptualHash`,`duplicateOfMediaId`,`isCover`,`capturedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 5:
        return "INSERT OR ABORT INTO `project_checklist_items` (`id`,`projectId`,`templateId`,`section`,`title`,`status`,`note`,`attachedMediaId`,`sortOrder`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      case 6:
        return "INSERT OR ABORT INTO `project_timeline` (`id`,`projectId`,`type`,`title`,`detail`,`mediaId`,`occurredAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      case 7:
        // Route points use OR REPLACE, so a point with an existing id replaces the stored one.
        return "INSERT OR REPLACE INTO `route_points` (`id`,`projectId`,`sequenceIndex`,`latitude`,`longitude`,`altitudeMeters`,`accuracyMeters`,`speedMps`,`recordedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      case 8:
        // No nullif here because no id is bound; a row that conflicts on a unique column is
        // replaced.
        return "INSERT OR REPLACE INTO `timezones` (`type`,`timeZone`,`region`,`label`,`sortOrder`) VALUES (?,?,?,?,?)";
      case 9:
        return "INSERT OR REPLACE INTO `brand_logo` (`id`,`filePath`,`shape`,`tintToTemplate`,`sizeScale`) VALUES (?,?,?,?,?)";
      case 10:
        return "INSERT OR REPLACE INTO `template_customization` (`templateId`,`accentColorHex`,`backgroundStyle`,`backgroundOpacity`,`enabledOptionalFields`,`defaultPosition`,`sizeScale`,`edgePadding`,`avoidFaces`,`lockPosition`,`userValues`,`timeFormat`,`fontStyle`,`reportType`,`tags`,`bgColorHex`,`mapType`,`mapPlacement`,`brandLabel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      default:
        // user_preferences binds its id directly, so inserting the same id again replaces the
        // stored preferences row.
        return "INSERT OR REPLACE INTO `user_preferences` (`id`,`activeTemplateId`,`migrationCompleted`) VALUES (?,?,?)";
    }
  }
}

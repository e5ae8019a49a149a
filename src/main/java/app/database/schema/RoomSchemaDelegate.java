package app.database.schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;
import androidx.room.n0_2;

import schema.ColumnInfo;
import schema.ForeignKeyInfo;
import schema.LocationEntry;
import schema.TableSchema;

import com.bumptech.glide.f_2;

import compass.flashlight.speedometer.TimeZoneAppDataBase_Impl;
import compass.flashlight.speedometer.presentation.TextFormatter;
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationDatabase_Impl;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase_Impl;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.StampTemplateDatabase_Impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import collections.DetailRowsFactory;

import tables.DurationFormatter;

import migration.DebugLog;

import lists.ListFactory;

import sqlite.SqlConnection;

public final class RoomSchemaDelegate extends RoomOpenDelegate {
    public final RoomDatabase database;
    // Selects which of the four databases this delegate serves
    public final int variant;

    public RoomSchemaDelegate(TimeZoneAppDataBase_Impl impl) {
        // The second argument must equal the hash inserted into room_master_table in case 2 of
        // createAllTables. If the two ever differ, a freshly created database would no longer
        // match the identity this delegate declares. The leading 3 is the schema version for this
        // database.
        super(3, "3236441de5cfe5c8990b6efb99859828", "32dbfad08b0e79b507081f7419107187");
        // Constructor order does not follow variant numbers. This database is variant 2, and each
        // switch below relies on that exact mapping.
        this.variant = 2;
        this.database = impl;
    }

    public RoomSchemaDelegate(ManualLocationDatabase_Impl impl) {
        // Version 1. The identity hash here must stay equal to the literal in the case 0 INSERT
        // into room_master_table.
        super(1, "e3b07d65be69cc293d4f88ae7211abfc", "85307058f718be2eddb4a96a11f0cf72");
        this.variant = 0;
        this.database = impl;
    }

    public RoomSchemaDelegate(ProjectDatabase_Impl impl) {
        // Version 9. This is the only database with foreign keys and indices, so it is the one
        // most sensitive to drift between the CREATE statements and validateProjectTables.
        super(9, "f45efcd5938ed7c09c4da0b06b0d8431", "049042fa1e205b9387649ac7955e1c69");
        this.variant = 1;
        this.database = impl;
    }

    public RoomSchemaDelegate(StampTemplateDatabase_Impl impl) {
        // Variant 3 has no case label of its own. Every switch reaches it through default, which
        // also catches any variant value other than 0, 1 or 2.
        super(1, "1a402d34c7b25f0f90451897f5a49141", "5aae63ee5cd6e424a617570aa3bafa93");
        this.variant = 3;
        this.database = impl;
    }

    @Override // androidx.room.RoomOpenDelegate
    public void createAllTables(SqlConnection db) {
        switch (this.variant) {
            case 0:
                // A table with no foreign keys and no indices, matching the empty sets used in
                // onValidateSchema case 0.
                f_2.f("CREATE TABLE IF NOT EXISTS `manual_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address` TEXT NOT NULL, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `country` TEXT NOT NULL, `radiusMeters` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)", db);
                // IF NOT EXISTS lets this run against a file that already holds the bookkeeping
                // table without failing.
                f_2.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", db);
                // Row id 42 is a fixed key. INSERT OR REPLACE overwrites that single row instead
                // of adding a second one, so only one identity hash is ever stored. The quoted
                // hash must be the same one passed to super in the matching constructor.
                f_2.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e3b07d65be69cc293d4f88ae7211abfc')", db);
                return;
            case 1:
                // The nullable columns clientRef, customTemplateId, notes and closedAt are the
                // ones validated with notNull false. Making any of them NOT NULL here without
                // changing validation breaks the schema check.
                f_2.f("CREATE TABLE IF NOT EXISTS `projects` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, `category` TEXT NOT NULL, `clientRef` TEXT, `stampPresetId` TEXT NOT NULL, `customTemplateId` TEXT, `notes` TEXT, `photoCount` INTEGER NOT NULL, `videoCount` INTEGER NOT NULL, `distanceMeters` REAL NOT NULL, `elevationGainMeters` REAL NOT NULL, `durationMillis` INTEGER NOT NULL, `routePointCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `closedAt` INTEGER)", db);
                // Index names are compared by name during validation. Renaming one here requires
                // the same rename in validateProjectTables.
                f_2.f("CREATE INDEX IF NOT EXISTS `index_projects_status` ON `projects` (`status`)", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_projects_updatedAt` ON `projects` (`updatedAt`)", db);
                // isCover is the only column in this database with a DEFAULT. Its literal 0 must
                // match the "0" default expected during validation. Deleting a project removes its
                // media rows through ON DELETE CASCADE, but only while foreign keys are enabled,
                // as onOpen does for this variant.
                f_2.f("CREATE TABLE IF NOT EXISTS `project_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `type` TEXT NOT NULL, `uri` TEXT NOT NULL, `caption` TEXT, `latitude` REAL, `longitude` REAL, `altitudeMeters` REAL, `accuracyMeters` REAL, `address` TEXT, `bearingDegrees` REAL, `sequenceNumber` INTEGER NOT NULL, `routePointIndex` INTEGER, `videoDurationMillis` INTEGER, `sourceMediaId` INTEGER, `variantKind` TEXT, `comparisonGroupId` TEXT, `comparisonRole` TEXT, `editedAt` INTEGER, `room` TEXT, `floorLabel` TEXT, `tagsCsv` TEXT, `captureGroup` TEXT, `qualityScore` INTEGER, `perceptualHash` INTEGER, `duplicateOfMediaId` INTEGER, `isCover` INTEGER NOT NULL DEFAULT 0, `capturedAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_project_media_projectId` ON `project_media` (`projectId`)", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_project_media_capturedAt` ON `project_media` (`capturedAt`)", db);
                // The composite index orders points by sequenceIndex within each project.
                // Validation expects exactly this column order, both ascending.
                f_2.f("CREATE TABLE IF NOT EXISTS `route_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `sequenceIndex` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitudeMeters` REAL, `accuracyMeters` REAL, `speedMps` REAL, `recordedAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_route_points_projectId_sequenceIndex` ON `route_points` (`projectId`, `sequenceIndex`)", db);
                // Rows cascade away with their project. The unique index on projectId and
                // sortOrder below means two items in one project can never share a sortOrder, so
                // inserting a duplicate fails.
                f_2.f("CREATE TABLE IF NOT EXISTS `project_checklist_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `templateId` TEXT NOT NULL, `section` TEXT NOT NULL, `title` TEXT NOT NULL, `status` TEXT NOT NULL, `note` TEXT, `attachedMediaId` INTEGER, `sortOrder` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_project_checklist_items_projectId` ON `project_checklist_items` (`projectId`)", db);
                // A UNIQUE index. Validation expects the unique flag set to true for this name
                // only, alongside the plain projectId index.
                f_2.f("CREATE UNIQUE INDEX IF NOT EXISTS `index_project_checklist_items_projectId_sortOrder` ON `project_checklist_items` (`projectId`, `sortOrder`)", db);
                f_2.f("CREATE TABLE IF NOT EXISTS `project_timeline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `detail` TEXT, `mediaId` INTEGER, `occurredAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_project_timeline_projectId` ON `project_timeline` (`projectId`)", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_project_timeline_occurredAt` ON `project_timeline` (`occurredAt`)", db);
                // Floor plans cascade from projects, and pins cascade from floor plans in turn.
                // Deleting a project therefore removes pins through both paths.
                f_2.f("CREATE TABLE IF NOT EXISTS `project_floor_plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `name` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `sourcePage` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_project_floor_plans_projectId` ON `project_floor_plans` (`projectId`)", db);
                // Pins carry two foreign keys, one to their floor plan and one to the project.
                // Both use ON DELETE CASCADE and are validated as two separate entries.
                f_2.f("CREATE TABLE IF NOT EXISTS `floor_plan_pins` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `floorPlanId` INTEGER NOT NULL, `projectId` INTEGER NOT NULL, `number` INTEGER NOT NULL, `xNormalized` REAL NOT NULL, `yNormalized` REAL NOT NULL, `title` TEXT NOT NULL, `note` TEXT, `status` TEXT NOT NULL, `mediaId` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`floorPlanId`) REFERENCES `project_floor_plans`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_floor_plan_pins_floorPlanId` ON `floor_plan_pins` (`floorPlanId`)", db);
                f_2.f("CREATE INDEX IF NOT EXISTS `index_floor_plan_pins_projectId` ON `floor_plan_pins` (`projectId`)", db);
                // Pin numbers are unique per floor plan, not across the project. The same number
                // may repeat on different plans.
                f_2.f("CREATE UNIQUE INDEX IF NOT EXISTS `index_floor_plan_pins_floorPlanId_number` ON `floor_plan_pins` (`floorPlanId`, `number`)", db);
                f_2.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", db);
                f_2.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f45efcd5938ed7c09c4da0b06b0d8431')", db);
                return;
            case 2:
                // The primary key is the text timeZone column, so two rows with the same zone name
                // conflict. There is no autoincrement id in this table.
                f_2.f("CREATE TABLE IF NOT EXISTS `timezones` (`type` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `region` TEXT NOT NULL, `label` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`timeZone`))", db);
                f_2.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", db);
                f_2.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3236441de5cfe5c8990b6efb99859828')", db);
                return;
            default:
                // Columns from userValues onward carry DEFAULT literals. Each literal, quotes
                // included, must equal the default string given to ColumnInfo in the validation
                // default branch.
                f_2.f("CREATE TABLE IF NOT EXISTS `template_customization` (`templateId` TEXT NOT NULL, `accentColorHex` TEXT NOT NULL, `backgroundStyle` TEXT NOT NULL, `backgroundOpacity` REAL NOT NULL, `enabledOptionalFields` TEXT NOT NULL, `defaultPosition` TEXT NOT NULL, `sizeScale` REAL NOT NULL, `edgePadding` INTEGER NOT NULL, `avoidFaces` INTEGER NOT NULL, `lockPosition` INTEGER NOT NULL, `userValues` TEXT NOT NULL DEFAULT '', `timeFormat` TEXT NOT NULL DEFAULT 'DEFAULT', `fontStyle` TEXT NOT NULL DEFAULT 'SANS', `reportType` TEXT NOT NULL DEFAULT '', `tags` TEXT NOT NULL DEFAULT '', `bgColorHex` TEXT NOT NULL DEFAULT '', `mapType` TEXT NOT NULL DEFAULT 'NORMAL', `mapPlacement` TEXT NOT NULL DEFAULT 'LEFT', `brandLabel` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`templateId`))", db);
                // brand_logo and user_preferences use a plain INTEGER primary key without
                // AUTOINCREMENT.
                f_2.f("CREATE TABLE IF NOT EXISTS `brand_logo` (`id` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `shape` TEXT NOT NULL, `tintToTemplate` INTEGER NOT NULL, `sizeScale` REAL NOT NULL, PRIMARY KEY(`id`))", db);
                f_2.f("CREATE TABLE IF NOT EXISTS `user_preferences` (`id` INTEGER NOT NULL, `activeTemplateId` TEXT NOT NULL, `migrationCompleted` INTEGER NOT NULL, PRIMARY KEY(`id`))", db);
                f_2.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", db);
                f_2.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1a402d34c7b25f0f90451897f5a49141')", db);
                return;
        }
    }

    @Override // androidx.room.RoomOpenDelegate
    public void dropAllTables(SqlConnection db) {
        switch (this.variant) {
            case 0:
                f_2.f("DROP TABLE IF EXISTS `manual_locations`", db);
                return;
            case 1:
                // Parent tables are dropped before their children. With foreign keys on, dropping
                // projects first can trigger its cascade on child rows before those tables are
                // dropped themselves.
                f_2.f("DROP TABLE IF EXISTS `projects`", db);
                f_2.f("DROP TABLE IF EXISTS `project_media`", db);
                f_2.f("DROP TABLE IF EXISTS `route_points`", db);
                f_2.f("DROP TABLE IF EXISTS `project_checklist_items`", db);
                f_2.f("DROP TABLE IF EXISTS `project_timeline`", db);
                f_2.f("DROP TABLE IF EXISTS `project_floor_plans`", db);
                f_2.f("DROP TABLE IF EXISTS `floor_plan_pins`", db);
                return;
            case 2:
                f_2.f("DROP TABLE IF EXISTS `timezones`", db);
                return;
            default:
                f_2.f("DROP TABLE IF EXISTS `template_customization`", db);
                f_2.f("DROP TABLE IF EXISTS `brand_logo`", db);
                f_2.f("DROP TABLE IF EXISTS `user_preferences`", db);
                return;
        }
    }

    @Override // androidx.room.RoomOpenDelegate
    public void onCreate(SqlConnection db) {
    }

    @Override // androidx.room.RoomOpenDelegate
    public void onOpen(SqlConnection db) {
        switch (this.variant) {
            case 0:
                ((ManualLocationDatabase_Impl) this.database).internalInitInvalidationTracker(db);
                return;
            case 1:
                f_2.f("PRAGMA foreign_keys = ON", db);
                ((ProjectDatabase_Impl) this.database).internalInitInvalidationTracker(db);
                return;
            case 2:
                ((TimeZoneAppDataBase_Impl) this.database).internalInitInvalidationTracker(db);
                return;
            default:
                ((StampTemplateDatabase_Impl) this.database).internalInitInvalidationTracker(db);
                return;
        }
    }

    @Override // androidx.room.RoomOpenDelegate
    public void onPostMigrate(SqlConnection db) {
    }

    @Override // androidx.room.RoomOpenDelegate
    public void onPreMigrate(SqlConnection db) {
        switch (this.variant) {
            case 0:
                DebugLog.beforeMigration(db);
                return;
            case 1:
                DebugLog.beforeMigration(db);
                return;
            case 2:
                DebugLog.beforeMigration(db);
                return;
            default:
                DebugLog.beforeMigration(db);
                return;
        }
    }

    @Override // androidx.room.RoomOpenDelegate
    public n0_2 onValidateSchema(SqlConnection db) {
        switch (this.variant) {
            case 0: {
                // Throws NullPointerException straight away if db is null, before any table is
                // read.
                db.getClass();
                // LinkedHashMap keeps insertion order, so the Expected text lists columns in
                // declaration order.
                Map<String, ColumnInfo> columns = new LinkedHashMap<>();
                // In these entries the first argument is 1 only for the primary key column and 0
                // for all the others.
                columns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
                columns.put("name", new ColumnInfo(0, 1, "name", "TEXT", null, true));
                columns.put("latitude", new ColumnInfo(0, 1, "latitude", "REAL", null, true));
                columns.put("longitude", new ColumnInfo(0, 1, "longitude", "REAL", null, true));
                columns.put("address", new ColumnInfo(0, 1, "address", "TEXT", null, true));
                columns.put("city", new ColumnInfo(0, 1, "city", "TEXT", null, true));
                columns.put("state", new ColumnInfo(0, 1, "state", "TEXT", null, true));
                columns.put("country", new ColumnInfo(0, 1, "country", "TEXT", null, true));
                columns.put("radiusMeters", new ColumnInfo(0, 1, "radiusMeters", "INTEGER", null, true));
                columns.put("createdAt", new ColumnInfo(0, 1, "createdAt", "INTEGER", null, true));
                Set<ForeignKeyInfo> foreignKeys = new LinkedHashSet<>();
                // This table has no indices, so the expected set is empty. Adding an index to the
                // CREATE statement requires adding it here as well.
                Set<LocationEntry> indices = new LinkedHashSet<>();
                TableSchema expected = new TableSchema("manual_locations", columns, foreignKeys, indices);
                TableSchema found = DurationFormatter.readTableInfo("manual_locations", db);
                if (!expected.equals(found)) {
                    // The message names the table and the entity class so the mismatch can be
                    // traced. The false flag marks the schema as invalid.
                    return new n0_2(TextFormatter.concat("manual_locations(compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity).\n Expected:\n", expected, "\n Found:\n", found), false);
                }
                return new n0_2(null, true);
            }
            case 1:
                return validateProjectTables(db);
            case 2: {
                db.getClass();
                Map<String, ColumnInfo> columns = new LinkedHashMap<>();
                columns.put("type", new ColumnInfo(0, 1, "type", "TEXT", null, true));
                // timeZone is the key column here, matching PRIMARY KEY(`timeZone`) in the CREATE
                // statement, even though it is not declared first.
                columns.put("timeZone", new ColumnInfo(1, 1, "timeZone", "TEXT", null, true));
                columns.put("region", new ColumnInfo(0, 1, "region", "TEXT", null, true));
                columns.put("label", new ColumnInfo(0, 1, "label", "TEXT", null, true));
                columns.put("sortOrder", new ColumnInfo(0, 1, "sortOrder", "INTEGER", null, true));
                Set<ForeignKeyInfo> foreignKeys = new LinkedHashSet<>();
                Set<LocationEntry> indices = new LinkedHashSet<>();
                TableSchema expected = new TableSchema("timezones", columns, foreignKeys, indices);
                TableSchema found = DurationFormatter.readTableInfo("timezones", db);
                if (!expected.equals(found)) {
                    return new n0_2(TextFormatter.concat("timezones(compass.flashlight.speedometer.model.TimeZoneModel).\n Expected:\n", expected, "\n Found:\n", found), false);
                }
                return new n0_2(null, true);
            }
            default: {
                db.getClass();
                Map<String, ColumnInfo> columns = new LinkedHashMap<>();
                // Validates three tables in turn and returns at the first table that differs, so
                // later tables are not checked after a failure.
                columns.put("templateId", new ColumnInfo(1, 1, "templateId", "TEXT", null, true));
                columns.put("accentColorHex", new ColumnInfo(0, 1, "accentColorHex", "TEXT", null, true));
                columns.put("backgroundStyle", new ColumnInfo(0, 1, "backgroundStyle", "TEXT", null, true));
                columns.put("backgroundOpacity", new ColumnInfo(0, 1, "backgroundOpacity", "REAL", null, true));
                columns.put("enabledOptionalFields", new ColumnInfo(0, 1, "enabledOptionalFields", "TEXT", null, true));
                columns.put("defaultPosition", new ColumnInfo(0, 1, "defaultPosition", "TEXT", null, true));
                columns.put("sizeScale", new ColumnInfo(0, 1, "sizeScale", "REAL", null, true));
                columns.put("edgePadding", new ColumnInfo(0, 1, "edgePadding", "INTEGER", null, true));
                columns.put("avoidFaces", new ColumnInfo(0, 1, "avoidFaces", "INTEGER", null, true));
                columns.put("lockPosition", new ColumnInfo(0, 1, "lockPosition", "INTEGER", null, true));
                // The default is written as an SQL literal including its quotes. The comparison
                // therefore involves the quoted text, not the bare value.
                columns.put("userValues", new ColumnInfo(0, 1, "userValues", "TEXT", "''", true));
                columns.put("timeFormat", new ColumnInfo(0, 1, "timeFormat", "TEXT", "'DEFAULT'", true));
                columns.put("fontStyle", new ColumnInfo(0, 1, "fontStyle", "TEXT", "'SANS'", true));
                columns.put("reportType", new ColumnInfo(0, 1, "reportType", "TEXT", "''", true));
                columns.put("tags", new ColumnInfo(0, 1, "tags", "TEXT", "''", true));
                columns.put("bgColorHex", new ColumnInfo(0, 1, "bgColorHex", "TEXT", "''", true));
                columns.put("mapType", new ColumnInfo(0, 1, "mapType", "TEXT", "'NORMAL'", true));
                columns.put("mapPlacement", new ColumnInfo(0, 1, "mapPlacement", "TEXT", "'LEFT'", true));
                columns.put("brandLabel", new ColumnInfo(0, 1, "brandLabel", "TEXT", "''", true));
                Set<ForeignKeyInfo> foreignKeys = new LinkedHashSet<>();
                Set<LocationEntry> indices = new LinkedHashSet<>();
                TableSchema expected = new TableSchema("template_customization", columns, foreignKeys, indices);
                TableSchema found = DurationFormatter.readTableInfo("template_customization", db);
                if (!expected.equals(found)) {
                    return new n0_2(TextFormatter.concat("template_customization(compass.flashlight.speedometer.tools.peldetec.stamp.data.TemplateCustomizationEntity).\n Expected:\n", expected, "\n Found:\n", found), false);
                }
                // Reached only when template_customization already matches.
                Map<String, ColumnInfo> logoColumns = new LinkedHashMap<>();
                logoColumns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
                logoColumns.put("filePath", new ColumnInfo(0, 1, "filePath", "TEXT", null, true));
                logoColumns.put("shape", new ColumnInfo(0, 1, "shape", "TEXT", null, true));
                logoColumns.put("tintToTemplate", new ColumnInfo(0, 1, "tintToTemplate", "INTEGER", null, true));
                logoColumns.put("sizeScale", new ColumnInfo(0, 1, "sizeScale", "REAL", null, true));
                Set<ForeignKeyInfo> logoForeignKeys = new LinkedHashSet<>();
                Set<LocationEntry> logoIndices = new LinkedHashSet<>();
                TableSchema expectedLogo = new TableSchema("brand_logo", logoColumns, logoForeignKeys, logoIndices);
                TableSchema foundLogo = DurationFormatter.readTableInfo("brand_logo", db);
                if (!expectedLogo.equals(foundLogo)) {
                    return new n0_2(TextFormatter.concat("brand_logo(compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity).\n Expected:\n", expectedLogo, "\n Found:\n", foundLogo), false);
                }
                // Reached only when both earlier tables match.
                Map<String, ColumnInfo> prefColumns = new LinkedHashMap<>();
                prefColumns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
                prefColumns.put("activeTemplateId", new ColumnInfo(0, 1, "activeTemplateId", "TEXT", null, true));
                prefColumns.put("migrationCompleted", new ColumnInfo(0, 1, "migrationCompleted", "INTEGER", null, true));
                Set<ForeignKeyInfo> prefForeignKeys = new LinkedHashSet<>();
                Set<LocationEntry> prefIndices = new LinkedHashSet<>();
                TableSchema expectedPref = new TableSchema("user_preferences", prefColumns, prefForeignKeys, prefIndices);
                TableSchema foundPref = DurationFormatter.readTableInfo("user_preferences", db);
                if (!expectedPref.equals(foundPref)) {
                    return new n0_2(TextFormatter.concat("user_preferences(compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesEntity).\n Expected:\n", expectedPref, "\n Found:\n", foundPref), false);
                }
                return new n0_2(null, true);
            }
        }
    }

    /**
     * Checks the seven project tables in the same order they are created. It stops at the first
     * table whose columns, foreign keys or indices differ from the expectation, and returns a
     * successful result only after all seven pass.
     */
    private n0_2 validateProjectTables(SqlConnection db) {
        db.getClass();
        Map<String, ColumnInfo> projectColumns = new LinkedHashMap<>();
        projectColumns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
        projectColumns.put("name", new ColumnInfo(0, 1, "name", "TEXT", null, true));
        projectColumns.put("type", new ColumnInfo(0, 1, "type", "TEXT", null, true));
        projectColumns.put("status", new ColumnInfo(0, 1, "status", "TEXT", null, true));
        projectColumns.put("category", new ColumnInfo(0, 1, "category", "TEXT", null, true));
        // notNull false matches the nullable clientRef column. The same holds for every entry with
        // false below.
        projectColumns.put("clientRef", new ColumnInfo(0, 1, "clientRef", "TEXT", null, false));
        projectColumns.put("stampPresetId", new ColumnInfo(0, 1, "stampPresetId", "TEXT", null, true));
        projectColumns.put("customTemplateId", new ColumnInfo(0, 1, "customTemplateId", "TEXT", null, false));
        projectColumns.put("notes", new ColumnInfo(0, 1, "notes", "TEXT", null, false));
        projectColumns.put("photoCount", new ColumnInfo(0, 1, "photoCount", "INTEGER", null, true));
        projectColumns.put("videoCount", new ColumnInfo(0, 1, "videoCount", "INTEGER", null, true));
        projectColumns.put("distanceMeters", new ColumnInfo(0, 1, "distanceMeters", "REAL", null, true));
        projectColumns.put("elevationGainMeters", new ColumnInfo(0, 1, "elevationGainMeters", "REAL", null, true));
        projectColumns.put("durationMillis", new ColumnInfo(0, 1, "durationMillis", "INTEGER", null, true));
        projectColumns.put("routePointCount", new ColumnInfo(0, 1, "routePointCount", "INTEGER", null, true));
        projectColumns.put("createdAt", new ColumnInfo(0, 1, "createdAt", "INTEGER", null, true));
        projectColumns.put("updatedAt", new ColumnInfo(0, 1, "updatedAt", "INTEGER", null, true));
        projectColumns.put("closedAt", new ColumnInfo(0, 1, "closedAt", "INTEGER", null, false));
        Set<ForeignKeyInfo> projectForeignKeys = new LinkedHashSet<>();
        Set<LocationEntry> projectIndices = new LinkedHashSet<>();
        // Single-column indices use ascending order, matching the plain CREATE INDEX statements,
        // which give no direction.
        projectIndices.add(new LocationEntry("index_projects_status", false, DetailRowsFactory.listOf("status"), DetailRowsFactory.listOf("ASC")));
        projectIndices.add(new LocationEntry("index_projects_updatedAt", false, DetailRowsFactory.listOf("updatedAt"), DetailRowsFactory.listOf("ASC")));
        TableSchema expectedProjects = new TableSchema("projects", projectColumns, projectForeignKeys, projectIndices);
        TableSchema foundProjects = DurationFormatter.readTableInfo("projects", db);
        if (!expectedProjects.equals(foundProjects)) {
            return new n0_2(TextFormatter.concat("projects(compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity).\n Expected:\n", expectedProjects, "\n Found:\n", foundProjects), false);
        }
        Map<String, ColumnInfo> mediaColumns = new LinkedHashMap<>();
        mediaColumns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
        mediaColumns.put("projectId", new ColumnInfo(0, 1, "projectId", "INTEGER", null, true));
        mediaColumns.put("type", new ColumnInfo(0, 1, "type", "TEXT", null, true));
        mediaColumns.put("uri", new ColumnInfo(0, 1, "uri", "TEXT", null, true));
        mediaColumns.put("caption", new ColumnInfo(0, 1, "caption", "TEXT", null, false));
        mediaColumns.put("latitude", new ColumnInfo(0, 1, "latitude", "REAL", null, false));
        mediaColumns.put("longitude", new ColumnInfo(0, 1, "longitude", "REAL", null, false));
        mediaColumns.put("altitudeMeters", new ColumnInfo(0, 1, "altitudeMeters", "REAL", null, false));
        mediaColumns.put("accuracyMeters", new ColumnInfo(0, 1, "accuracyMeters", "REAL", null, false));
        mediaColumns.put("address", new ColumnInfo(0, 1, "address", "TEXT", null, false));
        mediaColumns.put("bearingDegrees", new ColumnInfo(0, 1, "bearingDegrees", "REAL", null, false));
        mediaColumns.put("sequenceNumber", new ColumnInfo(0, 1, "sequenceNumber", "INTEGER", null, true));
        mediaColumns.put("routePointIndex", new ColumnInfo(0, 1, "routePointIndex", "INTEGER", null, false));
        mediaColumns.put("videoDurationMillis", new ColumnInfo(0, 1, "videoDurationMillis", "INTEGER", null, false));
        mediaColumns.put("sourceMediaId", new ColumnInfo(0, 1, "sourceMediaId", "INTEGER", null, false));
        mediaColumns.put("variantKind", new ColumnInfo(0, 1, "variantKind", "TEXT", null, false));
        mediaColumns.put("comparisonGroupId", new ColumnInfo(0, 1, "comparisonGroupId", "TEXT", null, false));
        mediaColumns.put("comparisonRole", new ColumnInfo(0, 1, "comparisonRole", "TEXT", null, false));
        mediaColumns.put("editedAt", new ColumnInfo(0, 1, "editedAt", "INTEGER", null, false));
        mediaColumns.put("room", new ColumnInfo(0, 1, "room", "TEXT", null, false));
        mediaColumns.put("floorLabel", new ColumnInfo(0, 1, "floorLabel", "TEXT", null, false));
        mediaColumns.put("tagsCsv", new ColumnInfo(0, 1, "tagsCsv", "TEXT", null, false));
        mediaColumns.put("captureGroup", new ColumnInfo(0, 1, "captureGroup", "TEXT", null, false));
        mediaColumns.put("qualityScore", new ColumnInfo(0, 1, "qualityScore", "INTEGER", null, false));
        mediaColumns.put("perceptualHash", new ColumnInfo(0, 1, "perceptualHash", "INTEGER", null, false));
        mediaColumns.put("duplicateOfMediaId", new ColumnInfo(0, 1, "duplicateOfMediaId", "INTEGER", null, false));
        // The default "0" mirrors DEFAULT 0 in the CREATE statement for isCover.
        mediaColumns.put("isCover", new ColumnInfo(0, 1, "isCover", "INTEGER", "0", true));
        mediaColumns.put("capturedAt", new ColumnInfo(0, 1, "capturedAt", "INTEGER", null, true));
        Set<ForeignKeyInfo> mediaForeignKeys = new LinkedHashSet<>();
        // The arguments follow the order: referenced table, on-delete action, on-update action,
        // local columns, referenced columns. This matches ON DELETE CASCADE and ON UPDATE NO
        // ACTION in the DDL.
        mediaForeignKeys.add(new ForeignKeyInfo("projects", "CASCADE", "NO ACTION", DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("id")));
        Set<LocationEntry> mediaIndices = new LinkedHashSet<>();
        mediaIndices.add(new LocationEntry("index_project_media_projectId", false, DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("ASC")));
        mediaIndices.add(new LocationEntry("index_project_media_capturedAt", false, DetailRowsFactory.listOf("capturedAt"), DetailRowsFactory.listOf("ASC")));
        TableSchema expectedMedia = new TableSchema("project_media", mediaColumns, mediaForeignKeys, mediaIndices);
        TableSchema foundMedia = DurationFormatter.readTableInfo("project_media", db);
        if (!expectedMedia.equals(foundMedia)) {
            return new n0_2(TextFormatter.concat("project_media(compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity).\n Expected:\n", expectedMedia, "\n Found:\n", foundMedia), false);
        }
        Map<String, ColumnInfo> routeColumns = new LinkedHashMap<>();
        routeColumns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
        routeColumns.put("projectId", new ColumnInfo(0, 1, "projectId", "INTEGER", null, true));
        routeColumns.put("sequenceIndex", new ColumnInfo(0, 1, "sequenceIndex", "INTEGER", null, true));
        routeColumns.put("latitude", new ColumnInfo(0, 1, "latitude", "REAL", null, true));
        routeColumns.put("longitude", new ColumnInfo(0, 1, "longitude", "REAL", null, true));
        routeColumns.put("altitudeMeters", new ColumnInfo(0, 1, "altitudeMeters", "REAL", null, false));
        routeColumns.put("accuracyMeters", new ColumnInfo(0, 1, "accuracyMeters", "REAL", null, false));
        routeColumns.put("speedMps", new ColumnInfo(0, 1, "speedMps", "REAL", null, false));
        routeColumns.put("recordedAt", new ColumnInfo(0, 1, "recordedAt", "INTEGER", null, true));
        Set<ForeignKeyInfo> routeForeignKeys = new LinkedHashSet<>();
        routeForeignKeys.add(new ForeignKeyInfo("projects", "CASCADE", "NO ACTION", DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("id")));
        Set<LocationEntry> routeIndices = new LinkedHashSet<>();
        // Column order inside the composite index matters. Reversing it would not match the index
        // that was created.
        routeIndices.add(new LocationEntry("index_route_points_projectId_sequenceIndex", false, ListFactory.listOf(new String[]{"projectId", "sequenceIndex"}), ListFactory.listOf(new String[]{"ASC", "ASC"})));
        TableSchema expectedRoute = new TableSchema("route_points", routeColumns, routeForeignKeys, routeIndices);
        TableSchema foundRoute = DurationFormatter.readTableInfo("route_points", db);
        if (!expectedRoute.equals(foundRoute)) {
            return new n0_2(TextFormatter.concat("route_points(compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity).\n Expected:\n", expectedRoute, "\n Found:\n", foundRoute), false);
        }
        Map<String, ColumnInfo> checklistColumns = new LinkedHashMap<>();
        checklistColumns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
        checklistColumns.put("projectId", new ColumnInfo(0, 1, "projectId", "INTEGER", null, true));
        checklistColumns.put("templateId", new ColumnInfo(0, 1, "templateId", "TEXT", null, true));
        checklistColumns.put("section", new ColumnInfo(0, 1, "section", "TEXT", null, true));
        checklistColumns.put("title", new ColumnInfo(0, 1, "title", "TEXT", null, true));
        checklistColumns.put("status", new ColumnInfo(0, 1, "status", "TEXT", null, true));
        checklistColumns.put("note", new ColumnInfo(0, 1, "note", "TEXT", null, false));
        checklistColumns.put("attachedMediaId", new ColumnInfo(0, 1, "attachedMediaId", "INTEGER", null, false));
        checklistColumns.put("sortOrder", new ColumnInfo(0, 1, "sortOrder", "INTEGER", null, true));
        checklistColumns.put("updatedAt", new ColumnInfo(0, 1, "updatedAt", "INTEGER", null, true));
        Set<ForeignKeyInfo> checklistForeignKeys = new LinkedHashSet<>();
        checklistForeignKeys.add(new ForeignKeyInfo("projects", "CASCADE", "NO ACTION", DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("id")));
        Set<LocationEntry> checklistIndices = new LinkedHashSet<>();
        checklistIndices.add(new LocationEntry("index_project_checklist_items_projectId", false, DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("ASC")));
        // The true flag marks this as a unique index, matching CREATE UNIQUE INDEX.
        checklistIndices.add(new LocationEntry("index_project_checklist_items_projectId_sortOrder", true, ListFactory.listOf(new String[]{"projectId", "sortOrder"}), ListFactory.listOf(new String[]{"ASC", "ASC"})));
        TableSchema expectedChecklist = new TableSchema("project_checklist_items", checklistColumns, checklistForeignKeys, checklistIndices);
        TableSchema foundChecklist = DurationFormatter.readTableInfo("project_checklist_items", db);
        if (!expectedChecklist.equals(foundChecklist)) {
            return new n0_2(TextFormatter.concat("project_checklist_items(compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity).\n Expected:\n", expectedChecklist, "\n Found:\n", foundChecklist), false);
        }
        Map<String, ColumnInfo> timelineColumns = new LinkedHashMap<>();
        timelineColumns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
        timelineColumns.put("projectId", new ColumnInfo(0, 1, "projectId", "INTEGER", null, true));
        timelineColumns.put("type", new ColumnInfo(0, 1, "type", "TEXT", null, true));
        timelineColumns.put("title", new ColumnInfo(0, 1, "title", "TEXT", null, true));
        timelineColumns.put("detail", new ColumnInfo(0, 1, "detail", "TEXT", null, false));
        timelineColumns.put("mediaId", new ColumnInfo(0, 1, "mediaId", "INTEGER", null, false));
        timelineColumns.put("occurredAt", new ColumnInfo(0, 1, "occurredAt", "INTEGER", null, true));
        Set<ForeignKeyInfo> timelineForeignKeys = new LinkedHashSet<>();
        timelineForeignKeys.add(new ForeignKeyInfo("projects", "CASCADE", "NO ACTION", DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("id")));
        Set<LocationEntry> timelineIndices = new LinkedHashSet<>();
        timelineIndices.add(new LocationEntry("index_project_timeline_projectId", false, DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("ASC")));
        timelineIndices.add(new LocationEntry("index_project_timeline_occurredAt", false, DetailRowsFactory.listOf("occurredAt"), DetailRowsFactory.listOf("ASC")));
        TableSchema expectedTimeline = new TableSchema("project_timeline", timelineColumns, timelineForeignKeys, timelineIndices);
        TableSchema foundTimeline = DurationFormatter.readTableInfo("project_timeline", db);
        if (!expectedTimeline.equals(foundTimeline)) {
            return new n0_2(TextFormatter.concat("project_timeline(compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity).\n Expected:\n", expectedTimeline, "\n Found:\n", foundTimeline), false);
        }
        Map<String, ColumnInfo> floorColumns = new LinkedHashMap<>();
        floorColumns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
        floorColumns.put("projectId", new ColumnInfo(0, 1, "projectId", "INTEGER", null, true));
        floorColumns.put("name", new ColumnInfo(0, 1, "name", "TEXT", null, true));
        floorColumns.put("imagePath", new ColumnInfo(0, 1, "imagePath", "TEXT", null, true));
        floorColumns.put("sourcePage", new ColumnInfo(0, 1, "sourcePage", "INTEGER", null, true));
        floorColumns.put("createdAt", new ColumnInfo(0, 1, "createdAt", "INTEGER", null, true));
        Set<ForeignKeyInfo> floorForeignKeys = new LinkedHashSet<>();
        floorForeignKeys.add(new ForeignKeyInfo("projects", "CASCADE", "NO ACTION", DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("id")));
        Set<LocationEntry> floorIndices = new LinkedHashSet<>();
        floorIndices.add(new LocationEntry("index_project_floor_plans_projectId", false, DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("ASC")));
        TableSchema expectedFloors = new TableSchema("project_floor_plans", floorColumns, floorForeignKeys, floorIndices);
        TableSchema foundFloors = DurationFormatter.readTableInfo("project_floor_plans", db);
        if (!expectedFloors.equals(foundFloors)) {
            return new n0_2(TextFormatter.concat("project_floor_plans(compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity).\n Expected:\n", expectedFloors, "\n Found:\n", foundFloors), false);
        }
        Map<String, ColumnInfo> pinColumns = new LinkedHashMap<>();
        pinColumns.put("id", new ColumnInfo(1, 1, "id", "INTEGER", null, true));
        pinColumns.put("floorPlanId", new ColumnInfo(0, 1, "floorPlanId", "INTEGER", null, true));
        pinColumns.put("projectId", new ColumnInfo(0, 1, "projectId", "INTEGER", null, true));
        pinColumns.put("number", new ColumnInfo(0, 1, "number", "INTEGER", null, true));
        pinColumns.put("xNormalized", new ColumnInfo(0, 1, "xNormalized", "REAL", null, true));
        pinColumns.put("yNormalized", new ColumnInfo(0, 1, "yNormalized", "REAL", null, true));
        pinColumns.put("title", new ColumnInfo(0, 1, "title", "TEXT", null, true));
        pinColumns.put("note", new ColumnInfo(0, 1, "note", "TEXT", null, false));
        pinColumns.put("status", new ColumnInfo(0, 1, "status", "TEXT", null, true));
        pinColumns.put("mediaId", new ColumnInfo(0, 1, "mediaId", "INTEGER", null, false));
        pinColumns.put("createdAt", new ColumnInfo(0, 1, "createdAt", "INTEGER", null, true));
        pinColumns.put("updatedAt", new ColumnInfo(0, 1, "updatedAt", "INTEGER", null, true));
        Set<ForeignKeyInfo> pinForeignKeys = new LinkedHashSet<>();
        // Both foreign keys must be present. A pin table missing either cascade fails validation.
        pinForeignKeys.add(new ForeignKeyInfo("project_floor_plans", "CASCADE", "NO ACTION", DetailRowsFactory.listOf("floorPlanId"), DetailRowsFactory.listOf("id")));
        pinForeignKeys.add(new ForeignKeyInfo("projects", "CASCADE", "NO ACTION", DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("id")));
        Set<LocationEntry> pinIndices = new LinkedHashSet<>();
        pinIndices.add(new LocationEntry("index_floor_plan_pins_floorPlanId", false, DetailRowsFactory.listOf("floorPlanId"), DetailRowsFactory.listOf("ASC")));
        pinIndices.add(new LocationEntry("index_floor_plan_pins_projectId", false, DetailRowsFactory.listOf("projectId"), DetailRowsFactory.listOf("ASC")));
        // This unique constraint is per floor plan. Both columns are ascending, as in the created
        // index.
        pinIndices.add(new LocationEntry("index_floor_plan_pins_floorPlanId_number", true, ListFactory.listOf(new String[]{"floorPlanId", "number"}), ListFactory.listOf(new String[]{"ASC", "ASC"})));
        TableSchema expectedPins = new TableSchema("floor_plan_pins", pinColumns, pinForeignKeys, pinIndices);
        TableSchema foundPins = DurationFormatter.readTableInfo("floor_plan_pins", db);
        if (!expectedPins.equals(foundPins)) {
            return new n0_2(TextFormatter.concat("floor_plan_pins(compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity).\n Expected:\n", expectedPins, "\n Found:\n", foundPins), false);
        }
        return new n0_2(null, true);
    }
}

/*
 * Supplies the schema callbacks used when opening four separate SQLite databases, all from one
 * class. Each constructor binds one database implementation, fixes a schema version and two hash
 * strings, and records a variant number that every later method switches on. On first build,
 * createAllTables issues that variant's CREATE statements and stamps room_master_table with its
 * identity hash; dropAllTables removes the same entity tables. onOpen enables foreign keys for the
 * project schema only, then starts the database's invalidation tracker. onValidateSchema rebuilds
 * each table's expected columns, foreign keys and indices, compares them with the live file, and
 * stops at the first mismatch.
 */
package app.database.schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;



import compass.flashlight.speedometer.TimeZoneAppDataBase_Impl;
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationDatabase_Impl;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase_Impl;
import compass.flashlight.speedometer.tools.peldetec.stamp.data.StampTemplateDatabase_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;






/**
 * Only the four constructors assign state, and both fields are final, so one instance serves one
 * schema for its whole life. Every override switches on variant with cases 0, 1 and 2 plus a
 * default. Variant 3 is therefore reached through default, and so would any other value. Adding a
 * fifth schema means adding an explicit case to every switch, or it would silently fall into the
 * stamp template branches.
 */
public final class RoomSchemaDelegate extends RoomOpenDelegate {
    /**
     * Stored under the shared RoomDatabase type and cast back in onOpen to the concrete class that
     * the variant implies. Each constructor sets this field and variant as a matched pair. Pairing
     * a database with the wrong variant would throw ClassCastException on the first open.
     */
    public final RoomDatabase database;
    // Selects which of the four databases this delegate serves
    public final int variant;

    /**
     * Binds the time zone database as variant 2 at schema version 3, passing the version, identity
     * hash and legacy identity hash to the base class. The first hash is the same literal that
     * createAllTables inserts into room_master_table in case 2, so a schema change must update
     * both strings together.
     */
    public RoomSchemaDelegate(TimeZoneAppDataBase_Impl impl) {
        super(3, "3236441de5cfe5c8990b6efb99859828", "328d164bfb72d33ac352e3f7f0669d2b");
        this.variant = 2;
        this.database = impl;
    }

    /**
     * Binds the manual location database as variant 0 at schema version 1. Its first hash string
     * reappears in the room_master_table insert of case 0 in createAllTables and must stay
     * identical to it.
     */
    public RoomSchemaDelegate(ManualLocationDatabase_Impl impl) {
        super(1, "e3b07d65be69cc293d4f88ae7211abfc", "8593af26858c638a4106f975dcd10b37");
        this.variant = 0;
        this.database = impl;
    }

    /**
     * Binds the project database as variant 1 at schema version 9, the highest version of the
     * four. Its first hash must match the one written in case 1 of createAllTables. This is the
     * only variant whose tables declare foreign keys, which is why onOpen treats it differently.
     */
    public RoomSchemaDelegate(ProjectDatabase_Impl impl) {
        super(9, "f45efcd5938ed7c09c4da0b06b0d8431", "040111ebb1042d18eed405ed7e8c5edd");
        this.variant = 1;
        this.database = impl;
    }

    /**
     * Binds the stamp template database as variant 3 at schema version 1. No switch has a case 3
     * label, so this variant runs the default branch everywhere. Its first hash matches the one
     * written at the end of that default branch in createAllTables.
     */
    public RoomSchemaDelegate(StampTemplateDatabase_Impl impl) {
        super(1, "1a402d34c7b25f0f90451897f5a49141", "5aa6334c29d2cf7696025fa776b92f38");
        this.variant = 3;
        this.database = impl;
    }

    @Override // androidx.room.RoomOpenDelegate
    public void createAllTables(SQLiteConnection db) {
        // Every statement uses IF NOT EXISTS. Running this again on a file that already holds the
        // tables leaves them and their rows untouched instead of raising an error. Each branch
        // ends by writing its identity hash, so the hash is recorded only after all of that
        // variant's tables and indices exist.
        switch (this.variant) {
            case 0:
                // Every column is NOT NULL, which is why each matching TableInfo.Column in
                // onValidateSchema case 0 passes true as the not-null flag. The id column uses
                // AUTOINCREMENT, so SQLite never reuses the id of a deleted row.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `manual_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address` TEXT NOT NULL, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `country` TEXT NOT NULL, `radiusMeters` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
                // room_master_table keeps a single row under the fixed key 42. Because the next
                // statement uses INSERT OR REPLACE, rerunning creation overwrites that row rather
                // than adding a second one, and the stored hash always reflects the latest run.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e3b07d65be69cc293d4f88ae7211abfc')");
                return;
            case 1:
                // The columns clientRef, customTemplateId, notes and closedAt lack NOT NULL. They
                // are the only project columns validated with a not-null flag of false. Adding or
                // removing NOT NULL here requires the same change in validateProjectTables, or
                // opening an existing file will fail validation.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `projects` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, `category` TEXT NOT NULL, `clientRef` TEXT, `stampPresetId` TEXT NOT NULL, `customTemplateId` TEXT, `notes` TEXT, `photoCount` INTEGER NOT NULL, `videoCount` INTEGER NOT NULL, `distanceMeters` REAL NOT NULL, `elevationGainMeters` REAL NOT NULL, `durationMillis` INTEGER NOT NULL, `routePointCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `closedAt` INTEGER)");
                // Both single-column indices on projects are non-unique, so many projects may
                // share a status or updatedAt value. validateProjectTables lists them with the
                // same names, columns and ASC order.
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_projects_status` ON `projects` (`status`)");
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_projects_updatedAt` ON `projects` (`updatedAt`)");
                // isCover is the only column in the project schema with a DEFAULT, and its
                // validation entry carries the text "0" to match. The foreign key ties projectId
                // to projects.id with ON DELETE CASCADE. Deleting a project also deletes its media
                // rows, but only on connections where onOpen has enabled foreign keys.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `project_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `type` TEXT NOT NULL, `uri` TEXT NOT NULL, `caption` TEXT, `latitude` REAL, `longitude` REAL, `altitudeMeters` REAL, `accuracyMeters` REAL, `address` TEXT, `bearingDegrees` REAL, `sequenceNumber` INTEGER NOT NULL, `routePointIndex` INTEGER, `videoDurationMillis` INTEGER, `sourceMediaId` INTEGER, `variantKind` TEXT, `comparisonGroupId` TEXT, `comparisonRole` TEXT, `editedAt` INTEGER, `room` TEXT, `floorLabel` TEXT, `tagsCsv` TEXT, `captureGroup` TEXT, `qualityScore` INTEGER, `perceptualHash` INTEGER, `duplicateOfMediaId` INTEGER, `isCover` INTEGER NOT NULL DEFAULT 0, `capturedAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_project_media_projectId` ON `project_media` (`projectId`)");
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_project_media_capturedAt` ON `project_media` (`capturedAt`)");
                // Route points depend on their project in the same way as media: deleting the
                // project cascades to every row with that projectId. Altitude, accuracy and speed
                // may be null, while position and recordedAt may not.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `route_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `sequenceIndex` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitudeMeters` REAL, `accuracyMeters` REAL, `speedMps` REAL, `recordedAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // A composite, non-unique index leads with projectId and then sequenceIndex.
                // Nothing here stops two points of one project from sharing a sequenceIndex.
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_route_points_projectId_sequenceIndex` ON `route_points` (`projectId`, `sequenceIndex`)");
                // Checklist items cascade with their project. attachedMediaId is a plain nullable
                // integer with no foreign key, so deleting a media row does not clear it.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `project_checklist_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `templateId` TEXT NOT NULL, `section` TEXT NOT NULL, `title` TEXT NOT NULL, `status` TEXT NOT NULL, `note` TEXT, `attachedMediaId` INTEGER, `sortOrder` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_project_checklist_items_projectId` ON `project_checklist_items` (`projectId`)");
                // The unique pair forbids two items in one project from sharing a sortOrder. For
                // example, with a row of projectId 5 and sortOrder 2 already present, inserting
                // another row with projectId 5 and sortOrder 2 fails with a constraint error,
                // while projectId 6 with sortOrder 2 succeeds.
                SQLite.execSQL(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_project_checklist_items_projectId_sortOrder` ON `project_checklist_items` (`projectId`, `sortOrder`)");
                // Timeline entries cascade with their project. mediaId, like attachedMediaId in
                // the checklist, has no foreign key of its own.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `project_timeline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `detail` TEXT, `mediaId` INTEGER, `occurredAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_project_timeline_projectId` ON `project_timeline` (`projectId`)");
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_project_timeline_occurredAt` ON `project_timeline` (`occurredAt`)");
                // Floor plans must exist before pins can reference them through floorPlanId, and
                // the floor plan table is created first.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `project_floor_plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `name` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `sourcePage` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_project_floor_plans_projectId` ON `project_floor_plans` (`projectId`)");
                // Pins carry two cascading foreign keys. Deleting a floor plan removes its pins.
                // Deleting a project removes them both directly through projectId and indirectly
                // through its floor plans. validateProjectTables lists these keys in the same
                // order, with the floor plan key first.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `floor_plan_pins` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `floorPlanId` INTEGER NOT NULL, `projectId` INTEGER NOT NULL, `number` INTEGER NOT NULL, `xNormalized` REAL NOT NULL, `yNormalized` REAL NOT NULL, `title` TEXT NOT NULL, `note` TEXT, `status` TEXT NOT NULL, `mediaId` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`floorPlanId`) REFERENCES `project_floor_plans`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_floor_plan_pins_floorPlanId` ON `floor_plan_pins` (`floorPlanId`)");
                SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_floor_plan_pins_projectId` ON `floor_plan_pins` (`projectId`)");
                // Pin numbers are unique per floor plan, not across the project. Two plans may
                // each have a pin numbered 1, but a second pin numbered 1 on the same plan is
                // rejected.
                SQLite.execSQL(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_floor_plan_pins_floorPlanId_number` ON `floor_plan_pins` (`floorPlanId`, `number`)");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f45efcd5938ed7c09c4da0b06b0d8431')");
                return;
            case 2:
                // The primary key is the text column timeZone, with no numeric id. Inserting a
                // second row with an existing timeZone value violates the key instead of creating
                // a duplicate.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `timezones` (`type` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `region` TEXT NOT NULL, `label` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`timeZone`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3236441de5cfe5c8990b6efb99859828')");
                return;
            default:
                // Columns from userValues onward carry DEFAULT literals. Each literal, quotes
                // included, must equal the default string given to TableInfo.Column in the validation
                // default branch.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `template_customization` (`templateId` TEXT NOT NULL, `accentColorHex` TEXT NOT NULL, `backgroundStyle` TEXT NOT NULL, `backgroundOpacity` REAL NOT NULL, `enabledOptionalFields` TEXT NOT NULL, `defaultPosition` TEXT NOT NULL, `sizeScale` REAL NOT NULL, `edgePadding` INTEGER NOT NULL, `avoidFaces` INTEGER NOT NULL, `lockPosition` INTEGER NOT NULL, `userValues` TEXT NOT NULL DEFAULT '', `timeFormat` TEXT NOT NULL DEFAULT 'DEFAULT', `fontStyle` TEXT NOT NULL DEFAULT 'SANS', `reportType` TEXT NOT NULL DEFAULT '', `tags` TEXT NOT NULL DEFAULT '', `bgColorHex` TEXT NOT NULL DEFAULT '', `mapType` TEXT NOT NULL DEFAULT 'NORMAL', `mapPlacement` TEXT NOT NULL DEFAULT 'LEFT', `brandLabel` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`templateId`))");
                // brand_logo uses a plain INTEGER primary key without AUTOINCREMENT. Callers
                // supply id or let SQLite pick one, and a deleted id can be reused.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `brand_logo` (`id` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `shape` TEXT NOT NULL, `tintToTemplate` INTEGER NOT NULL, `sizeScale` REAL NOT NULL, PRIMARY KEY(`id`))");
                // user_preferences also keys on a plain integer id. migrationCompleted is stored
                // as an INTEGER NOT NULL, and validation expects exactly that type.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `user_preferences` (`id` INTEGER NOT NULL, `activeTemplateId` TEXT NOT NULL, `migrationCompleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1a402d34c7b25f0f90451897f5a49141')");
                return;
        }
    }

    @Override // androidx.room.RoomOpenDelegate
    public void dropAllTables(SQLiteConnection db) {
        // Only the entity tables of the chosen variant are dropped. SQLite removes a table's
        // indices along with it, so no index is dropped separately. room_master_table is not
        // touched here. IF EXISTS lets the call succeed on a file where some tables were never
        // created.
        switch (this.variant) {
            case 0:
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `manual_locations`");
                return;
            // Lists the same seven tables that case 1 of createAllTables creates. A table added
            // there must also be added here, or it would survive a destructive rebuild.
            case 1:
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `projects`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `project_media`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `route_points`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `project_checklist_items`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `project_timeline`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `project_floor_plans`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `floor_plan_pins`");
                return;
            case 2:
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `timezones`");
                return;
            default:
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `template_customization`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `brand_logo`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `user_preferences`");
                return;
        }
    }

    /**
     * Left empty: all creation work happens in createAllTables, and no variant seeds rows after
     * creation.
     */
    @Override // androidx.room.RoomOpenDelegate
    public void onCreate(SQLiteConnection db) {
    }

    @Override // androidx.room.RoomOpenDelegate
    public void onOpen(SQLiteConnection db) {
        // Runs on every open. Each branch casts database back to the class its constructor
        // accepted before starting invalidation tracking on this connection.
        switch (this.variant) {
            case 0:
                ((ManualLocationDatabase_Impl) this.database).initInvalidationTracker(db);
                return;
            case 1:
                SQLite.execSQL(db, "PRAGMA foreign_keys = ON");
                ((ProjectDatabase_Impl) this.database).initInvalidationTracker(db);
                return;
            case 2:
                ((TimeZoneAppDataBase_Impl) this.database).initInvalidationTracker(db);
                return;
            default:
                ((StampTemplateDatabase_Impl) this.database).initInvalidationTracker(db);
                return;
        }
    }

    /**
     * Left empty: no variant needs extra work after migrations finish.
     */
    @Override // androidx.room.RoomOpenDelegate
    public void onPostMigrate(SQLiteConnection db) {
    }

    @Override // androidx.room.RoomOpenDelegate
    public void onPreMigrate(SQLiteConnection db) {
        // All four branches make the same call, so the variant has no effect on what happens here.
        // DBUtil.dropFtsSyncTriggers removes full-text-search sync triggers before migrations run.
        // None of the CREATE statements in createAllTables declares a full-text table.
        switch (this.variant) {
            case 0:
                DBUtil.dropFtsSyncTriggers(db);
                return;
            case 1:
                DBUtil.dropFtsSyncTriggers(db);
                return;
            case 2:
                DBUtil.dropFtsSyncTriggers(db);
                return;
            default:
                DBUtil.dropFtsSyncTriggers(db);
                return;
        }
    }

    @Override // androidx.room.RoomOpenDelegate
    public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
        // Each branch builds the expected layout of its tables, reads the actual layout from the
        // connection and compares them. It returns a result of true with a null message on
        // success. On mismatch it returns false with a message naming the table, its entity class,
        // and both the expected and the found descriptions.
        switch (this.variant) {
            case 0: {
                // Calling getClass on db throws NullPointerException right away if the connection
                // is null, before any table is read.
                db.getClass();
                Map<String, TableInfo.Column> columns = new LinkedHashMap<>();
                // Arguments are the column name, declared SQL type, not-null flag, one-based
                // primary key position (0 for columns outside the key), default value as SQL text
                // or null, and a created-from marker. id gets position 1 because it is the only
                // column in the key.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columns.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                columns.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                columns.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                columns.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
                columns.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
                columns.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, 1));
                columns.put("radiusMeters", new TableInfo.Column("radiusMeters", "INTEGER", true, 0, null, 1));
                columns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                Set<TableInfo.ForeignKey> foreignKeys = new LinkedHashSet<>();
                Set<TableInfo.Index> indices = new LinkedHashSet<>();
                // The expected table is assembled entirely from the literals above. No foreign
                // keys or indices are expected, matching the bare CREATE TABLE for
                // manual_locations.
                TableInfo expected = new TableInfo("manual_locations", columns, foreignKeys, indices);
                // TableInfo.read inspects the table that actually exists in the open file.
                // Comparing it with the expected value catches files whose schema drifted from the
                // code.
                TableInfo found = TableInfo.read(db, "manual_locations");
                // Any difference in columns, foreign keys or indices fails the check. For example,
                // a file whose manual_locations lacks radiusMeters would report it missing under
                // Found while Expected lists it.
                if (!expected.equals(found)) {
                    return new RoomOpenDelegate.ValidationResult(false, "manual_locations(compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
            case 1:
                return validateProjectTables(db);
            case 2: {
                db.getClass();
                Map<String, TableInfo.Column> columns = new LinkedHashMap<>();
                columns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                // timeZone has key position 1 even though it is the second column. Key position
                // follows the PRIMARY KEY clause, not column order, matching PRIMARY
                // KEY(`timeZone`) in createAllTables.
                columns.put("timeZone", new TableInfo.Column("timeZone", "TEXT", true, 1, null, 1));
                columns.put("region", new TableInfo.Column("region", "TEXT", true, 0, null, 1));
                columns.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
                columns.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
                Set<TableInfo.ForeignKey> foreignKeys = new LinkedHashSet<>();
                Set<TableInfo.Index> indices = new LinkedHashSet<>();
                TableInfo expected = new TableInfo("timezones", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "timezones");
                // The failure message pairs the table name with its model class, then prints both
                // layouts so the difference can be read off directly.
                if (!expected.equals(found)) {
                    return new RoomOpenDelegate.ValidationResult(false, "timezones(compass.flashlight.speedometer.model.TimeZoneModel).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
            default: {
                db.getClass();
                Map<String, TableInfo.Column> columns = new LinkedHashMap<>();
                // templateId is the sole key column, so it alone has position 1. All other columns
                // of this table are not null, as in the CREATE statement.
                columns.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 1, null, 1));
                columns.put("accentColorHex", new TableInfo.Column("accentColorHex", "TEXT", true, 0, null, 1));
                columns.put("backgroundStyle", new TableInfo.Column("backgroundStyle", "TEXT", true, 0, null, 1));
                columns.put("backgroundOpacity", new TableInfo.Column("backgroundOpacity", "REAL", true, 0, null, 1));
                columns.put("enabledOptionalFields", new TableInfo.Column("enabledOptionalFields", "TEXT", true, 0, null, 1));
                columns.put("defaultPosition", new TableInfo.Column("defaultPosition", "TEXT", true, 0, null, 1));
                columns.put("sizeScale", new TableInfo.Column("sizeScale", "REAL", true, 0, null, 1));
                columns.put("edgePadding", new TableInfo.Column("edgePadding", "INTEGER", true, 0, null, 1));
                columns.put("avoidFaces", new TableInfo.Column("avoidFaces", "INTEGER", true, 0, null, 1));
                columns.put("lockPosition", new TableInfo.Column("lockPosition", "INTEGER", true, 0, null, 1));
                // The default text keeps its single quotes, so an empty string default is written
                // as two quote characters. Dropping the quotes would make the comparison fail
                // against a file created by createAllTables.
                columns.put("userValues", new TableInfo.Column("userValues", "TEXT", true, 0, "''", 1));
                columns.put("timeFormat", new TableInfo.Column("timeFormat", "TEXT", true, 0, "'DEFAULT'", 1));
                columns.put("fontStyle", new TableInfo.Column("fontStyle", "TEXT", true, 0, "'SANS'", 1));
                columns.put("reportType", new TableInfo.Column("reportType", "TEXT", true, 0, "''", 1));
                columns.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, "''", 1));
                columns.put("bgColorHex", new TableInfo.Column("bgColorHex", "TEXT", true, 0, "''", 1));
                // NORMAL and LEFT are quoted text defaults like the others. Changing one requires
                // the same edit in the CREATE statement's DEFAULT clause.
                columns.put("mapType", new TableInfo.Column("mapType", "TEXT", true, 0, "'NORMAL'", 1));
                columns.put("mapPlacement", new TableInfo.Column("mapPlacement", "TEXT", true, 0, "'LEFT'", 1));
                columns.put("brandLabel", new TableInfo.Column("brandLabel", "TEXT", true, 0, "''", 1));
                Set<TableInfo.ForeignKey> foreignKeys = new LinkedHashSet<>();
                Set<TableInfo.Index> indices = new LinkedHashSet<>();
                TableInfo expected = new TableInfo("template_customization", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "template_customization");
                // The three stamp tables are checked in order, and a mismatch here returns at
                // once. In that case brand_logo and user_preferences are not inspected, and the
                // message names only template_customization.
                if (!expected.equals(found)) {
                    return new RoomOpenDelegate.ValidationResult(false, "template_customization(compass.flashlight.speedometer.tools.peldetec.stamp.data.TemplateCustomizationEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                // brand_logo is reached only when template_customization matched exactly. Its five
                // columns are all not null, with id as key position 1.
                Map<String, TableInfo.Column> logoColumns = new LinkedHashMap<>();
                logoColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                logoColumns.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
                logoColumns.put("shape", new TableInfo.Column("shape", "TEXT", true, 0, null, 1));
                logoColumns.put("tintToTemplate", new TableInfo.Column("tintToTemplate", "INTEGER", true, 0, null, 1));
                logoColumns.put("sizeScale", new TableInfo.Column("sizeScale", "REAL", true, 0, null, 1));
                Set<TableInfo.ForeignKey> logoForeignKeys = new LinkedHashSet<>();
                Set<TableInfo.Index> logoIndices = new LinkedHashSet<>();
                TableInfo expectedLogo = new TableInfo("brand_logo", logoColumns, logoForeignKeys, logoIndices);
                TableInfo foundLogo = TableInfo.read(db, "brand_logo");
                // A mismatch in brand_logo stops validation before user_preferences is read.
                if (!expectedLogo.equals(foundLogo)) {
                    return new RoomOpenDelegate.ValidationResult(false, "brand_logo(compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity).\n Expected:\n" + expectedLogo + "\n Found:\n" + foundLogo);
                }
                // user_preferences is the last stamp table checked. All three of its columns are
                // not null, with no foreign keys or indices.
                Map<String, TableInfo.Column> prefColumns = new LinkedHashMap<>();
                prefColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                prefColumns.put("activeTemplateId", new TableInfo.Column("activeTemplateId", "TEXT", true, 0, null, 1));
                prefColumns.put("migrationCompleted", new TableInfo.Column("migrationCompleted", "INTEGER", true, 0, null, 1));
                Set<TableInfo.ForeignKey> prefForeignKeys = new LinkedHashSet<>();
                Set<TableInfo.Index> prefIndices = new LinkedHashSet<>();
                TableInfo expectedPref = new TableInfo("user_preferences", prefColumns, prefForeignKeys, prefIndices);
                TableInfo foundPref = TableInfo.read(db, "user_preferences");
                if (!expectedPref.equals(foundPref)) {
                    return new RoomOpenDelegate.ValidationResult(false, "user_preferences(compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesEntity).\n Expected:\n" + expectedPref + "\n Found:\n" + foundPref);
                }
                // Success is reported only after all three stamp tables matched.
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        }
    }

    /**
     * Checks the seven project tables in the same order createAllTables creates them and returns
     * at the first mismatch. A failure in projects therefore hides any later problem in the child
     * tables until the earlier one is resolved.
     */
    private RoomOpenDelegate.ValidationResult validateProjectTables(SQLiteConnection db) {
        // Throws NullPointerException immediately if the connection is null.
        db.getClass();
        Map<String, TableInfo.Column> projectColumns = new LinkedHashMap<>();
        projectColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        projectColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        projectColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        projectColumns.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        projectColumns.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
        // A not-null flag of false marks columns declared without NOT NULL. clientRef,
        // customTemplateId, notes and closedAt are the nullable ones in projects.
        projectColumns.put("clientRef", new TableInfo.Column("clientRef", "TEXT", false, 0, null, 1));
        projectColumns.put("stampPresetId", new TableInfo.Column("stampPresetId", "TEXT", true, 0, null, 1));
        projectColumns.put("customTemplateId", new TableInfo.Column("customTemplateId", "TEXT", false, 0, null, 1));
        projectColumns.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
        projectColumns.put("photoCount", new TableInfo.Column("photoCount", "INTEGER", true, 0, null, 1));
        projectColumns.put("videoCount", new TableInfo.Column("videoCount", "INTEGER", true, 0, null, 1));
        projectColumns.put("distanceMeters", new TableInfo.Column("distanceMeters", "REAL", true, 0, null, 1));
        projectColumns.put("elevationGainMeters", new TableInfo.Column("elevationGainMeters", "REAL", true, 0, null, 1));
        projectColumns.put("durationMillis", new TableInfo.Column("durationMillis", "INTEGER", true, 0, null, 1));
        projectColumns.put("routePointCount", new TableInfo.Column("routePointCount", "INTEGER", true, 0, null, 1));
        projectColumns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        projectColumns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        projectColumns.put("closedAt", new TableInfo.Column("closedAt", "INTEGER", false, 0, null, 1));
        Set<TableInfo.ForeignKey> projectForeignKeys = new LinkedHashSet<>();
        Set<TableInfo.Index> projectIndices = new LinkedHashSet<>();
        // Index arguments are the index name, a unique flag, the indexed columns and one sort
        // order per column. Both projects indices are single-column, non-unique and ascending.
        projectIndices.add(new TableInfo.Index("index_projects_status", false, Collections.singletonList("status"), Collections.singletonList("ASC")));
        projectIndices.add(new TableInfo.Index("index_projects_updatedAt", false, Collections.singletonList("updatedAt"), Collections.singletonList("ASC")));
        // projects has no foreign keys of its own, so its foreign key set stays empty.
        TableInfo expectedProjects = new TableInfo("projects", projectColumns, projectForeignKeys, projectIndices);
        TableInfo foundProjects = TableInfo.read(db, "projects");
        if (!expectedProjects.equals(foundProjects)) {
            return new RoomOpenDelegate.ValidationResult(false, "projects(compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity).\n Expected:\n" + expectedProjects + "\n Found:\n" + foundProjects);
        }
        Map<String, TableInfo.Column> mediaColumns = new LinkedHashMap<>();
        mediaColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        mediaColumns.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 0, null, 1));
        mediaColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        mediaColumns.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
        mediaColumns.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, 1));
        // In project_media only id, projectId, type, uri, sequenceNumber, isCover and capturedAt
        // are not null. Every other column here is nullable, matching the CREATE statement.
        mediaColumns.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        mediaColumns.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        mediaColumns.put("altitudeMeters", new TableInfo.Column("altitudeMeters", "REAL", false, 0, null, 1));
        mediaColumns.put("accuracyMeters", new TableInfo.Column("accuracyMeters", "REAL", false, 0, null, 1));
        mediaColumns.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        mediaColumns.put("bearingDegrees", new TableInfo.Column("bearingDegrees", "REAL", false, 0, null, 1));
        mediaColumns.put("sequenceNumber", new TableInfo.Column("sequenceNumber", "INTEGER", true, 0, null, 1));
        mediaColumns.put("routePointIndex", new TableInfo.Column("routePointIndex", "INTEGER", false, 0, null, 1));
        mediaColumns.put("videoDurationMillis", new TableInfo.Column("videoDurationMillis", "INTEGER", false, 0, null, 1));
        mediaColumns.put("sourceMediaId", new TableInfo.Column("sourceMediaId", "INTEGER", false, 0, null, 1));
        mediaColumns.put("variantKind", new TableInfo.Column("variantKind", "TEXT", false, 0, null, 1));
        mediaColumns.put("comparisonGroupId", new TableInfo.Column("comparisonGroupId", "TEXT", false, 0, null, 1));
        mediaColumns.put("comparisonRole", new TableInfo.Column("comparisonRole", "TEXT", false, 0, null, 1));
        mediaColumns.put("editedAt", new TableInfo.Column("editedAt", "INTEGER", false, 0, null, 1));
        mediaColumns.put("room", new TableInfo.Column("room", "TEXT", false, 0, null, 1));
        mediaColumns.put("floorLabel", new TableInfo.Column("floorLabel", "TEXT", false, 0, null, 1));
        mediaColumns.put("tagsCsv", new TableInfo.Column("tagsCsv", "TEXT", false, 0, null, 1));
        mediaColumns.put("captureGroup", new TableInfo.Column("captureGroup", "TEXT", false, 0, null, 1));
        mediaColumns.put("qualityScore", new TableInfo.Column("qualityScore", "INTEGER", false, 0, null, 1));
        mediaColumns.put("perceptualHash", new TableInfo.Column("perceptualHash", "INTEGER", false, 0, null, 1));
        mediaColumns.put("duplicateOfMediaId", new TableInfo.Column("duplicateOfMediaId", "INTEGER", false, 0, null, 1));
        // The default is the text "0" to match DEFAULT 0 in the CREATE statement. It is the only
        // non-null default in the project schema.
        mediaColumns.put("isCover", new TableInfo.Column("isCover", "INTEGER", true, 0, "0", 1));
        mediaColumns.put("capturedAt", new TableInfo.Column("capturedAt", "INTEGER", true, 0, null, 1));
        Set<TableInfo.ForeignKey> mediaForeignKeys = new LinkedHashSet<>();
        // ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. CASCADE before NO ACTION mirrors
        // ON DELETE CASCADE and ON UPDATE NO ACTION in the SQL.
        mediaForeignKeys.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Collections.singletonList("projectId"), Collections.singletonList("id")));
        Set<TableInfo.Index> mediaIndices = new LinkedHashSet<>();
        mediaIndices.add(new TableInfo.Index("index_project_media_projectId", false, Collections.singletonList("projectId"), Collections.singletonList("ASC")));
        mediaIndices.add(new TableInfo.Index("index_project_media_capturedAt", false, Collections.singletonList("capturedAt"), Collections.singletonList("ASC")));
        TableInfo expectedMedia = new TableInfo("project_media", mediaColumns, mediaForeignKeys, mediaIndices);
        TableInfo foundMedia = TableInfo.read(db, "project_media");
        // A mismatch in project_media returns before route points, checklist items, timeline,
        // floor plans or pins are read.
        if (!expectedMedia.equals(foundMedia)) {
            return new RoomOpenDelegate.ValidationResult(false, "project_media(compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity).\n Expected:\n" + expectedMedia + "\n Found:\n" + foundMedia);
        }
        Map<String, TableInfo.Column> routeColumns = new LinkedHashMap<>();
        routeColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        routeColumns.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 0, null, 1));
        routeColumns.put("sequenceIndex", new TableInfo.Column("sequenceIndex", "INTEGER", true, 0, null, 1));
        routeColumns.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        routeColumns.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        routeColumns.put("altitudeMeters", new TableInfo.Column("altitudeMeters", "REAL", false, 0, null, 1));
        routeColumns.put("accuracyMeters", new TableInfo.Column("accuracyMeters", "REAL", false, 0, null, 1));
        routeColumns.put("speedMps", new TableInfo.Column("speedMps", "REAL", false, 0, null, 1));
        routeColumns.put("recordedAt", new TableInfo.Column("recordedAt", "INTEGER", true, 0, null, 1));
        Set<TableInfo.ForeignKey> routeForeignKeys = new LinkedHashSet<>();
        // route_points references projects.id through projectId with the same cascade on delete as
        // the other child tables.
        routeForeignKeys.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Collections.singletonList("projectId"), Collections.singletonList("id")));
        Set<TableInfo.Index> routeIndices = new LinkedHashSet<>();
        // For a composite index, the order list holds one entry per column, here two ASC values
        // for projectId and sequenceIndex.
        routeIndices.add(new TableInfo.Index("index_route_points_projectId_sequenceIndex", false, Arrays.asList("projectId", "sequenceIndex"), Arrays.asList("ASC", "ASC")));
        TableInfo expectedRoute = new TableInfo("route_points", routeColumns, routeForeignKeys, routeIndices);
        TableInfo foundRoute = TableInfo.read(db, "route_points");
        if (!expectedRoute.equals(foundRoute)) {
            return new RoomOpenDelegate.ValidationResult(false, "route_points(compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity).\n Expected:\n" + expectedRoute + "\n Found:\n" + foundRoute);
        }
        Map<String, TableInfo.Column> checklistColumns = new LinkedHashMap<>();
        checklistColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        checklistColumns.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 0, null, 1));
        checklistColumns.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 0, null, 1));
        checklistColumns.put("section", new TableInfo.Column("section", "TEXT", true, 0, null, 1));
        checklistColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        checklistColumns.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        checklistColumns.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        checklistColumns.put("attachedMediaId", new TableInfo.Column("attachedMediaId", "INTEGER", false, 0, null, 1));
        checklistColumns.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        checklistColumns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        Set<TableInfo.ForeignKey> checklistForeignKeys = new LinkedHashSet<>();
        // Checklist items reference projects in the same way as media and route points.
        checklistForeignKeys.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Collections.singletonList("projectId"), Collections.singletonList("id")));
        Set<TableInfo.Index> checklistIndices = new LinkedHashSet<>();
        checklistIndices.add(new TableInfo.Index("index_project_checklist_items_projectId", false, Collections.singletonList("projectId"), Collections.singletonList("ASC")));
        // The unique flag is true only for the pair index. The single-column projectId index on
        // the same table stays non-unique.
        checklistIndices.add(new TableInfo.Index("index_project_checklist_items_projectId_sortOrder", true, Arrays.asList("projectId", "sortOrder"), Arrays.asList("ASC", "ASC")));
        TableInfo expectedChecklist = new TableInfo("project_checklist_items", checklistColumns, checklistForeignKeys, checklistIndices);
        TableInfo foundChecklist = TableInfo.read(db, "project_checklist_items");
        if (!expectedChecklist.equals(foundChecklist)) {
            return new RoomOpenDelegate.ValidationResult(false, "project_checklist_items(compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity).\n Expected:\n" + expectedChecklist + "\n Found:\n" + foundChecklist);
        }
        Map<String, TableInfo.Column> timelineColumns = new LinkedHashMap<>();
        timelineColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        timelineColumns.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 0, null, 1));
        timelineColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        timelineColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        timelineColumns.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, 1));
        timelineColumns.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", false, 0, null, 1));
        timelineColumns.put("occurredAt", new TableInfo.Column("occurredAt", "INTEGER", true, 0, null, 1));
        Set<TableInfo.ForeignKey> timelineForeignKeys = new LinkedHashSet<>();
        // Timeline rows cascade from projects. mediaId has no foreign key, so nothing links it to
        // project_media.
        timelineForeignKeys.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Collections.singletonList("projectId"), Collections.singletonList("id")));
        Set<TableInfo.Index> timelineIndices = new LinkedHashSet<>();
        timelineIndices.add(new TableInfo.Index("index_project_timeline_projectId", false, Collections.singletonList("projectId"), Collections.singletonList("ASC")));
        // occurredAt gets its own ascending index, separate from the projectId index.
        timelineIndices.add(new TableInfo.Index("index_project_timeline_occurredAt", false, Collections.singletonList("occurredAt"), Collections.singletonList("ASC")));
        TableInfo expectedTimeline = new TableInfo("project_timeline", timelineColumns, timelineForeignKeys, timelineIndices);
        TableInfo foundTimeline = TableInfo.read(db, "project_timeline");
        if (!expectedTimeline.equals(foundTimeline)) {
            return new RoomOpenDelegate.ValidationResult(false, "project_timeline(compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity).\n Expected:\n" + expectedTimeline + "\n Found:\n" + foundTimeline);
        }
        Map<String, TableInfo.Column> floorColumns = new LinkedHashMap<>();
        floorColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        floorColumns.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 0, null, 1));
        floorColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        floorColumns.put("imagePath", new TableInfo.Column("imagePath", "TEXT", true, 0, null, 1));
        floorColumns.put("sourcePage", new TableInfo.Column("sourcePage", "INTEGER", true, 0, null, 1));
        floorColumns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        Set<TableInfo.ForeignKey> floorForeignKeys = new LinkedHashSet<>();
        // Floor plans cascade from projects and are themselves the parent of floor_plan_pins.
        floorForeignKeys.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Collections.singletonList("projectId"), Collections.singletonList("id")));
        Set<TableInfo.Index> floorIndices = new LinkedHashSet<>();
        floorIndices.add(new TableInfo.Index("index_project_floor_plans_projectId", false, Collections.singletonList("projectId"), Collections.singletonList("ASC")));
        TableInfo expectedFloors = new TableInfo("project_floor_plans", floorColumns, floorForeignKeys, floorIndices);
        TableInfo foundFloors = TableInfo.read(db, "project_floor_plans");
        if (!expectedFloors.equals(foundFloors)) {
            return new RoomOpenDelegate.ValidationResult(false, "project_floor_plans(compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity).\n Expected:\n" + expectedFloors + "\n Found:\n" + foundFloors);
        }
        Map<String, TableInfo.Column> pinColumns = new LinkedHashMap<>();
        pinColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        pinColumns.put("floorPlanId", new TableInfo.Column("floorPlanId", "INTEGER", true, 0, null, 1));
        pinColumns.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 0, null, 1));
        pinColumns.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        pinColumns.put("xNormalized", new TableInfo.Column("xNormalized", "REAL", true, 0, null, 1));
        pinColumns.put("yNormalized", new TableInfo.Column("yNormalized", "REAL", true, 0, null, 1));
        pinColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        pinColumns.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        pinColumns.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        pinColumns.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", false, 0, null, 1));
        pinColumns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        pinColumns.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        Set<TableInfo.ForeignKey> pinForeignKeys = new LinkedHashSet<>();
        // Pins carry two foreign keys, to floor plans and to projects. Both must be present with
        // CASCADE on delete for validation to pass.
        pinForeignKeys.add(new TableInfo.ForeignKey("project_floor_plans", "CASCADE", "NO ACTION", Collections.singletonList("floorPlanId"), Collections.singletonList("id")));
        pinForeignKeys.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Collections.singletonList("projectId"), Collections.singletonList("id")));
        Set<TableInfo.Index> pinIndices = new LinkedHashSet<>();
        pinIndices.add(new TableInfo.Index("index_floor_plan_pins_floorPlanId", false, Collections.singletonList("floorPlanId"), Collections.singletonList("ASC")));
        pinIndices.add(new TableInfo.Index("index_floor_plan_pins_projectId", false, Collections.singletonList("projectId"), Collections.singletonList("ASC")));
        // The unique pair of floorPlanId and number mirrors the CREATE UNIQUE INDEX for pins. The
        // two single-column indices before it are non-unique.
        pinIndices.add(new TableInfo.Index("index_floor_plan_pins_floorPlanId_number", true, Arrays.asList("floorPlanId", "number"), Arrays.asList("ASC", "ASC")));
        TableInfo expectedPins = new TableInfo("floor_plan_pins", pinColumns, pinForeignKeys, pinIndices);
        TableInfo foundPins = TableInfo.read(db, "floor_plan_pins");
        if (!expectedPins.equals(foundPins)) {
            return new RoomOpenDelegate.ValidationResult(false, "floor_plan_pins(compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity).\n Expected:\n" + expectedPins + "\n Found:\n" + foundPins);
        }
        // Reached only after all seven project tables matched their expected layout exactly.
        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}

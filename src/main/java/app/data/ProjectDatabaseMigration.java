/*
 * Runs Room schema migrations, with one class serving many version steps. The version field picks
 * which block of SQL migrate runs, while startVersion and endVersion go to Room's Migration so it
 * knows which upgrade the instance covers. The steps add nullable or defaulted columns, create
 * tables with cascading foreign keys and indexes, backfill a counter, tidy captions in place and
 * rebuild the timezones table.
 */
package app.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// Each version value selects one schema step.
public final class ProjectDatabaseMigration extends Migration {
   public final int version;

   /**
    * version only selects a case in the switch below and is independent of the start and end
    * versions given to Room.
    */
   public ProjectDatabaseMigration(int startVersion, int endVersion, int version) {
      super(startVersion, endVersion);
      this.version = version;
   }

   @Override
   public final void migrate(SupportSQLiteDatabase connection) {
      int version = this.version;
      switch (version) {
         case 0:
            // The column is added as nullable with a NULL default, so existing rows stay valid
            // without a backfill.
            connection.execSQL("ALTER TABLE projects ADD COLUMN customTemplateId TEXT DEFAULT NULL");
            return;
         case 1:
            connection.execSQL("ALTER TABLE project_media ADD COLUMN sourceMediaId INTEGER DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN variantKind TEXT DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN comparisonGroupId TEXT DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN comparisonRole TEXT DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN editedAt INTEGER DEFAULT NULL");
            return;
         case 2:
            // ON DELETE CASCADE ties checklist rows to their project, so deleting the project
            // deletes them too.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `project_checklist_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `templateId` TEXT NOT NULL, `section` TEXT NOT NULL, `title` TEXT NOT NULL, `status` TEXT NOT NULL, `note` TEXT, `attachedMediaId` INTEGER, `sortOrder` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_project_checklist_items_projectId` ON `project_checklist_items` (`projectId`)");
            // The index is unique per project: inserting a second item with the same sortOrder in
            // one project fails with a constraint error.
            connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_project_checklist_items_projectId_sortOrder` ON `project_checklist_items` (`projectId`, `sortOrder`)");
            connection.execSQL("CREATE TABLE IF NOT EXISTS `project_timeline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `detail` TEXT, `mediaId` INTEGER, `occurredAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_project_timeline_projectId` ON `project_timeline` (`projectId`)");
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_project_timeline_occurredAt` ON `project_timeline` (`occurredAt`)");
            return;
         case 3:
            connection.execSQL("CREATE TABLE IF NOT EXISTS `project_floor_plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `name` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `sourcePage` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_project_floor_plans_projectId` ON `project_floor_plans` (`projectId`)");
            // Pins cascade from both their floor plan and their project; the unique (floorPlanId,
            // number) index allows pin number 1 once per plan, and again on another plan.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `floor_plan_pins` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `floorPlanId` INTEGER NOT NULL, `projectId` INTEGER NOT NULL, `number` INTEGER NOT NULL, `xNormalized` REAL NOT NULL, `yNormalized` REAL NOT NULL, `title` TEXT NOT NULL, `note` TEXT, `status` TEXT NOT NULL, `mediaId` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`floorPlanId`) REFERENCES `project_floor_plans`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_floor_plan_pins_floorPlanId` ON `floor_plan_pins` (`floorPlanId`)");
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_floor_plan_pins_projectId` ON `floor_plan_pins` (`projectId`)");
            connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_floor_plan_pins_floorPlanId_number` ON `floor_plan_pins` (`floorPlanId`, `number`)");
            return;
         case 4:
            connection.execSQL("ALTER TABLE project_media ADD COLUMN room TEXT DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN floorLabel TEXT DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN tagsCsv TEXT DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN captureGroup TEXT DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN qualityScore INTEGER DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN perceptualHash INTEGER DEFAULT NULL");
            connection.execSQL("ALTER TABLE project_media ADD COLUMN duplicateOfMediaId INTEGER DEFAULT NULL");
            // SQLite needs a non-null default to add a NOT NULL column to a populated table;
            // existing rows get 0, which reads as not the cover.
            connection.execSQL("ALTER TABLE project_media ADD COLUMN isCover INTEGER NOT NULL DEFAULT 0");
            return;
         case 5:
            // The column must exist before the backfill below can write to it.
            connection.execSQL("ALTER TABLE projects ADD COLUMN routePointCount INTEGER NOT NULL DEFAULT 0");
            // This backfills from route_points: a project with 12 points gets 12, and one with
            // none gets 0 from COUNT(*).
            connection.execSQL("\n                    UPDATE projects SET routePointCount =\n                        (SELECT COUNT(*) FROM route_points WHERE route_points.projectId = projects.id)\n                ");
            return;
         case 6:
            // Strips a trailing ' • Photo #N' where N is the row's own sequenceNumber. For 'Roof
            // leak • Photo #3' with sequenceNumber 3, the suffix is 11 characters, so SUBSTR keeps
            // the first LENGTH-11 characters and TRIM removes leftover spaces, giving 'Roof leak'.
            // Captions whose suffix number differs from sequenceNumber are left alone.
            connection.execSQL("\n                    UPDATE project_media\n                    SET caption = TRIM(SUBSTR(caption, 1, LENGTH(caption) - LENGTH(' \u2022 Photo #' || sequenceNumber)))\n                    WHERE caption LIKE '%' || ' \u2022 Photo #' || sequenceNumber\n                ");
            return;
         case 7:
            // For the four fixed prefixes, drops everything from the first ' • ' on when the
            // remainder holds no ASCII letter; INSTR is 1-based and +3 skips the three-character
            // separator. 'Site overview • 14:32' becomes 'Site overview', while 'Site overview •
            // North wall' is kept because GLOB finds letters.
            connection.execSQL("\n                    UPDATE project_media\n                    SET caption = SUBSTR(caption, 1, INSTR(caption, ' \u2022 ') - 1)\n                    WHERE (\n                        caption LIKE 'Site capture \u2022 %' OR caption LIKE 'Low-light detail \u2022 %' OR\n                        caption LIKE 'Detailed inspection view \u2022 %' OR caption LIKE 'Site overview \u2022 %'\n                    )\n                    AND SUBSTR(caption, INSTR(caption, ' \u2022 ') + 3) NOT GLOB '*[A-Za-z]*'\n                ");
            return;
         case 8:
            // Dropping first makes the step rebuild the table even if it already exists, and any
            // rows already in it are discarded.
            connection.execSQL("DROP TABLE IF EXISTS timezones");
            connection.execSQL("CREATE TABLE IF NOT EXISTS timezones (\n    type TEXT NOT NULL,\n    timeZone TEXT NOT NULL PRIMARY KEY,\n    region TEXT NOT NULL DEFAULT '',\n    label TEXT NOT NULL DEFAULT '',\n    sortOrder INTEGER NOT NULL DEFAULT 0\n)");
            return;
         case 9:
            connection.execSQL("DROP TABLE IF EXISTS timezones");
            connection.execSQL("CREATE TABLE IF NOT EXISTS timezones (\n    type TEXT NOT NULL,\n    timeZone TEXT NOT NULL PRIMARY KEY,\n    region TEXT NOT NULL DEFAULT '',\n    label TEXT NOT NULL DEFAULT '',\n    sortOrder INTEGER NOT NULL DEFAULT 0\n)");
            return;
         default:
            // Every version value outside 0 to 9 falls here and runs the same timezones rebuild as
            // 8 and 9.
            connection.execSQL("DROP TABLE IF EXISTS timezones");
            connection.execSQL("CREATE TABLE IF NOT EXISTS timezones (\n    type TEXT NOT NULL,\n    timeZone TEXT NOT NULL PRIMARY KEY,\n    region TEXT NOT NULL DEFAULT '',\n    label TEXT NOT NULL DEFAULT '',\n    sortOrder INTEGER NOT NULL DEFAULT 0\n)");
            return;
      }
   }
}

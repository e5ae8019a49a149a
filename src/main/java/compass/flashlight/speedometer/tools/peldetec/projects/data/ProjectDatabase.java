package compass.flashlight.speedometer.tools.peldetec.projects.data;

import androidx.room.RoomDatabase;

import locks.DatabaseLock;

import app.data.ProjectDatabaseMigration;

/**
 * Room database for projects, floor plans, media, workflow data and route points.
 */
public abstract class ProjectDatabase extends RoomDatabase {

    /**
     * The schema steps up one version at a time, 1 through 9. Each step is a separate migration
     * with its own index, 0 through 7, so an install on any older version can be brought to
     * version 9 by running every step in order. Dropping a step breaks upgrades from that version
     * onward.
     */
    public static final DatabaseLock LOCK = new DatabaseLock();
    public static final ProjectDatabaseMigration MIGRATION_1_2 = new ProjectDatabaseMigration(1, 2, 0);
    public static final ProjectDatabaseMigration MIGRATION_2_3 = new ProjectDatabaseMigration(2, 3, 1);
    public static final ProjectDatabaseMigration MIGRATION_3_4 = new ProjectDatabaseMigration(3, 4, 2);
    public static final ProjectDatabaseMigration MIGRATION_4_5 = new ProjectDatabaseMigration(4, 5, 3);
    public static final ProjectDatabaseMigration MIGRATION_5_6 = new ProjectDatabaseMigration(5, 6, 4);
    public static final ProjectDatabaseMigration MIGRATION_6_7 = new ProjectDatabaseMigration(6, 7, 5);
    public static final ProjectDatabaseMigration MIGRATION_7_8 = new ProjectDatabaseMigration(7, 8, 6);
    public static final ProjectDatabaseMigration MIGRATION_8_9 = new ProjectDatabaseMigration(8, 9, 7);
    /**
     * Volatile so the shared instance is seen fully built by every thread.
     */
    public static volatile ProjectDatabase INSTANCE;

    public abstract FloorPlanDao floorPlanDao();

    public abstract ProjectDao projectDao();

    public abstract ProjectMediaDao projectMediaDao();

    public abstract ProjectWorkflowDao projectWorkflowDao();

    public abstract RoutePointDao routePointDao();
}

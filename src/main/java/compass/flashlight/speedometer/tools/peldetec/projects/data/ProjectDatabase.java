/*
 * Keeps one shared Room database of projects, floor plans, media, checklist and timeline data, and
 * route points, and hands out one DAO for each area. getInstance builds it on first use. It locks
 * on LOCK, checks INSTANCE twice, and registers every migration step, so Room can pick the steps
 * that an existing database file needs.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.ProjectDatabaseMigration;

public abstract class ProjectDatabase extends RoomDatabase {

    public static final Object LOCK = new Object();
    public static final ProjectDatabaseMigration MIGRATION_1_2 = new ProjectDatabaseMigration(1, 2, 0);
    public static final ProjectDatabaseMigration MIGRATION_2_3 = new ProjectDatabaseMigration(2, 3, 1);
    public static final ProjectDatabaseMigration MIGRATION_3_4 = new ProjectDatabaseMigration(3, 4, 2);
    public static final ProjectDatabaseMigration MIGRATION_4_5 = new ProjectDatabaseMigration(4, 5, 3);
    public static final ProjectDatabaseMigration MIGRATION_5_6 = new ProjectDatabaseMigration(5, 6, 4);
    public static final ProjectDatabaseMigration MIGRATION_6_7 = new ProjectDatabaseMigration(6, 7, 5);
    public static final ProjectDatabaseMigration MIGRATION_7_8 = new ProjectDatabaseMigration(7, 8, 6);
    public static final ProjectDatabaseMigration MIGRATION_8_9 = new ProjectDatabaseMigration(8, 9, 7);
    /**
     * Volatile, so a thread that reads it outside the lock sees a fully built instance and not a
     * partly published one.
     */
    public static volatile ProjectDatabase INSTANCE;

    public abstract FloorPlanDao floorPlanDao();

    public abstract ProjectDao projectDao();

    public abstract ProjectMediaDao projectMediaDao();

    public abstract ProjectWorkflowDao projectWorkflowDao();

    public abstract RoutePointDao routePointDao();

    /**
     * The shared instance, built once on the application context with every migration step from
     * version 1 to 9.
     */
    public static ProjectDatabase getInstance(Context context) {
        // The volatile field is read once into a local, so once the database exists the call costs
        // one read and takes no lock.
        ProjectDatabase instance = INSTANCE;
        if (instance == null) {
            synchronized (LOCK) {
                // Read again under the lock, because another thread may have built the database
                // while this one waited. Without this second check, two callers could each build
                // their own instance.
                instance = INSTANCE;
                if (instance == null) {
                    // The application context is used so the database never holds on to the
                    // activity or service that first asked for it.
                    instance = Room.databaseBuilder(context.getApplicationContext(), ProjectDatabase.class, "compass360_projects.db")
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5,
                                    MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9)
                            .build();
                    INSTANCE = instance;
                }
            }
        }
        return instance;
    }
}

package compass.flashlight.speedometer;

import androidx.room.RoomDatabase;

import app.data.ProjectDatabaseMigration;

/**
 * Room database of the world-clock zones ("db-timezones"). INSTANCE backs the shared instance that
 * AppServices.getTimeZoneDatabase builds with the three migrations below, each of which rebuilds
 * the timezones table (ProjectDatabaseMigration steps 8, 9 and 10).
 */
public abstract class TimeZoneAppDataBase extends RoomDatabase {

    /**
     * The steps chain 1→2→3→4; a missing step would leave the versions after it unreachable.
     */
    public static final ProjectDatabaseMigration MIGRATION_1_2 = new ProjectDatabaseMigration(1, 2, 8);
    public static final ProjectDatabaseMigration MIGRATION_2_3 = new ProjectDatabaseMigration(2, 3, 9);
    public static final ProjectDatabaseMigration MIGRATION_3_4 = new ProjectDatabaseMigration(3, 4, 10);
    /**
     * Volatile so a thread that reads it after another thread has published it sees the fully
     * built database.
     */
    public static volatile TimeZoneAppDataBase INSTANCE;

    public abstract TimeZoneDao timeZoneDao();
}

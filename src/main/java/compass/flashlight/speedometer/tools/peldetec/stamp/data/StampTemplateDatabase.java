package compass.flashlight.speedometer.tools.peldetec.stamp.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Room database for stamp templates: a standalone database holding the stamp template
 * customizations, brand logos and user preferences. INSTANCE is volatile so a write on one thread
 * is seen by others reading it.
 *
 * Room builds the implementation; the version must be raised whenever any of the three entities
 * changes shape, since no schema is exported. The version is the one the generated open delegate
 * (RoomSchemaDelegate, variant 3) declares.
 */
@Database(
        entities = {TemplateCustomizationEntity.class, BrandLogoEntity.class, UserPreferencesEntity.class},
        version = 1,
        exportSchema = false)
public abstract class StampTemplateDatabase extends RoomDatabase {
    public static volatile StampTemplateDatabase INSTANCE;

    /** Exposes the DAO for reading and writing brand logo configurations. */
    public abstract BrandLogoDao brandLogoDao();

    /** Exposes the DAO for reading and writing template customizations. */
    public abstract TemplateCustomizationDao templateCustomizationDao();

    /** Exposes the DAO for reading and writing user preferences. */
    public abstract UserPreferencesDao userPreferencesDao();

    /** The shared instance, built once on the application context. */
    public static StampTemplateDatabase getInstance(Context context) {
        StampTemplateDatabase instance = INSTANCE;
        if (instance == null) {
            synchronized (StampTemplateDatabase.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            StampTemplateDatabase.class, "stamp_template_database").build();
                    INSTANCE = instance;
                }
            }
        }
        return instance;
    }
}

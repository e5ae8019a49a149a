package compass.flashlight.speedometer.tools.peldetec.stamp.data

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * A standalone Room database holding the stamp template customizations, brand logos and user
 * preferences.
 */
@Database(
        entities =
                [
                        TemplateCustomizationEntity::class,
                        BrandLogoEntity::class,
                        UserPreferencesEntity::class],
        version = 4,
        exportSchema = false,
)
/**
 * Room builds the implementation; the version must be raised whenever any of the three entities
 * changes shape, since no schema is exported.
 */
internal abstract class StampTemplateDatabase : RoomDatabase() {
    /**
     * Exposes the DAO for reading and writing template customizations.
     *
     * @return The [TemplateCustomizationDao] implementation.
     */
    abstract fun templateCustomizationDao(): TemplateCustomizationDao

    /**
     * Exposes the DAO for reading and writing brand logo configurations.
     *
     * @return The [BrandLogoDao] implementation.
     */
    abstract fun brandLogoDao(): BrandLogoDao

    /**
     * Exposes the DAO for reading and writing user preferences.
     *
     * @return The [UserPreferencesDao] implementation.
     */
    abstract fun userPreferencesDao(): UserPreferencesDao
}

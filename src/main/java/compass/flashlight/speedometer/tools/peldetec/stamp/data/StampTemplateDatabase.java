package compass.flashlight.speedometer.tools.peldetec.stamp.data;

import androidx.room.RoomDatabase;

import app.stamp2.BitmapUtils;

/**
 * Room database for stamp templates; INSTANCE is volatile so a write on one thread is seen by
 * others reading it.
 */
public abstract class StampTemplateDatabase extends RoomDatabase {
    public static volatile StampTemplateDatabase INSTANCE;
    public static final BitmapUtils Companion = new BitmapUtils();

    public abstract BrandLogoDao brandLogoDao();

    public abstract TemplateCustomizationDao templateCustomizationDao();

    public abstract UserPreferencesDao userPreferencesDao();
}

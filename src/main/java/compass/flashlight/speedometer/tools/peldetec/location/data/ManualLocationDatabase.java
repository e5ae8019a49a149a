package compass.flashlight.speedometer.tools.peldetec.location.data;

import androidx.room.RoomDatabase;

/**
 * Room database holding the manual location table. LOCK and INSTANCE back a single shared
 * instance.
 */
public abstract class ManualLocationDatabase extends RoomDatabase {

    public static final Object LOCK = new Object();
    /**
     * Volatile so a thread that reads it after another thread has published it sees the fully
     * built database.
     */
    public static volatile ManualLocationDatabase INSTANCE;

    public abstract ManualLocationDao manualLocationDao();
}

/*
 * Keeps one shared Room database of manually saved locations and hands out its DAO. getInstance
 * builds it on first use with double-checked locking on LOCK and INSTANCE.
 */
package compass.flashlight.speedometer.tools.peldetec.location.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class ManualLocationDatabase extends RoomDatabase {

    public static final Object LOCK = new Object();
    /**
     * Volatile, so a thread that reads it outside the lock sees the finished instance.
     */
    public static volatile ManualLocationDatabase INSTANCE;

    public abstract ManualLocationDao manualLocationDao();

    /** The shared instance, built once on the application context as "manual_locations_db". */
    public static ManualLocationDatabase getInstance(Context context) {
        ManualLocationDatabase instance = INSTANCE;
        if (instance == null) {
            synchronized (LOCK) {
                // Read again under the lock, because another thread may have built the database
                // while this one waited.
                instance = INSTANCE;
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            ManualLocationDatabase.class, "manual_locations_db").build();
                    INSTANCE = instance;
                }
            }
        }
        return instance;
    }
}

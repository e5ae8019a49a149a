/*
 * Checks the saved-places DAO against an in-memory Room database, so nothing persists between
 * runs. It inserts two places, reads them back by order and by tag, deletes one by id and counts
 * what remains.
 */
package compass.flashlight.speedometer.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import compass.flashlight.speedometer.data.SavedLocation;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved-places database: a place is stored and read back through the generated DAO. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void savesAndReadsBackALocation() {
        Context context = RuntimeEnvironment.getApplication();
        // Room refuses DAO calls on the main thread unless allowMainThreadQueries is set, and this
        // test calls the DAO directly.
        AppDatabase db = Room.inMemoryDatabaseBuilder(context, AppDatabase.class)
                .allowMainThreadQueries().build();
        try {
            SavedLocationDao dao = db.savedLocationDao();
            // insert returns the row id, which the tag query below must match.
            long id = dao.insert(new SavedLocation(0, "Home", "home", 48.85, 2.35, 35.0, "Paris", 1000L));
            dao.insert(new SavedLocation(0, "Work", "work", 48.86, 2.34, 40.0, "Paris", 2000L));

            List<SavedLocation> all = dao.getAll();
            assertEquals(2, all.size());
            // Work was inserted second, so a newest-first order puts it at index 0.
            assertEquals("Work", all.get(0).getName()); // newest first
            List<SavedLocation> homes = dao.getByTag("home");
            assertEquals(1, homes.size());
            assertEquals(id, homes.get(0).getId());
            assertEquals(48.85, homes.get(0).getLatitude(), 1e-9);

            dao.deleteById(id);
            assertEquals(1, dao.getCount());
        } finally {
            // In finally so the database closes even when an assertion fails.
            db.close();
        }
    }
}

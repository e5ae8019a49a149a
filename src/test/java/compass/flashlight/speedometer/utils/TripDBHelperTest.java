/*
 * Writes one trip through TripDBHelper with the values the automatic recorder uses, reads it back
 * through getAllTrips by column name, then clears the table and expects no rows.
 */
package compass.flashlight.speedometer.utils;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trip log: a trip saved as the automatic recorder saves it is listed, then cleared. */
@RunWith(RobolectricTestRunner.class)
public class TripDBHelperTest {

    @Test
    public void savesListsAndClearsAnAutoTrip() {
        TripDBHelper db = new TripDBHelper(RuntimeEnvironment.getApplication());
        // AutoTripRecordingService: km/h speeds, km, whole seconds, mode "Car", unit "km/h", auto.
        db.insertTrip(72.5, 30.0, 5.0, 600L, 120.0, 15.0, "Car", "km/h",
                48.85, 2.35, 48.90, 2.30, "", "", true);

        // try-with-resources closes each cursor even when an assertion fails.
        try (Cursor c = db.getAllTrips()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Car", c.getString(c.getColumnIndexOrThrow("mode")));
            assertEquals(72.5, c.getDouble(c.getColumnIndexOrThrow("max_speed")), 1e-9);
            assertEquals(5.0, c.getDouble(c.getColumnIndexOrThrow("distance_km")), 1e-9);
            assertEquals(600L, c.getLong(c.getColumnIndexOrThrow("duration_sec")));
            // The auto flag true is stored as integer 1.
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("is_auto")));
            String unit = c.getString(c.getColumnIndexOrThrow("speed_unit"));
            // The stored unit must equal KMH's short label, so the text written and the label the
            // app compares against match.
            assertEquals(SpeedUnit.KMH.getShortLabel(), unit);
            // Worked conversion: 72.5 km/h divided by 1.609344 is about 45.049 mph, within 0.01 of
            // 45.05.
            assertEquals(45.05, SpeedUnit.MPH.fromKmh(72.5), 0.01);
        }

        // clearAll empties the trips table, so a fresh cursor counts zero.
        db.clearAll();
        try (Cursor c = db.getAllTrips()) {
            assertEquals(0, c.getCount());
        }
        db.close();
    }
}

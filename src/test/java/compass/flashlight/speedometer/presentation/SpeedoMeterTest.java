package compass.flashlight.speedometer.presentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.TripDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** The speedometer: speed and distance from the fixes the platform reports, a stored trip. */
@RunWith(RobolectricTestRunner.class)
public class SpeedoMeterTest {

    static Location fix(double lat, double lng, float speedMps, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speedMps);
        location.setAccuracy(5f);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1_000_000L);
        return location;
    }

    @Test
    public void twoFixesGiveSpeedAndDistanceAndStopStoresTheTrip() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        SpeedoMeterActivity speedo = Robolectric.buildActivity(SpeedoMeterActivity.class).setup().get();
        speedo.findViewById(R.id.ivSpeedStart).performClick();
        // About 111 m north in 10 s, the second fix reporting 10 m/s.
        gps.simulateLocation(fix(48.0, 2.0, 0f, 1_000L));
        gps.simulateLocation(fix(48.001, 2.0, 10f, 11_000L));
        ShadowLooper.idleMainLooper();

        assertEquals("36", ((TextView) speedo.findViewById(R.id.tv_speed_value)).getText().toString());
        assertEquals("km/h", ((TextView) speedo.findViewById(R.id.tv_speed_unit)).getText().toString());
        assertEquals("0.11", ((TextView) speedo.findViewById(R.id.tv_distance_val)).getText().toString());
        assertEquals("36.0", ((TextView) speedo.findViewById(R.id.tv_max_speed_val)).getText().toString());

        speedo.findViewById(R.id.ivSpeedStart).performClick();
        ShadowLooper.idleMainLooper();
        TripDBHelper db = new TripDBHelper(app);
        try (Cursor c = db.getAllTrips()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(0.111, c.getDouble(c.getColumnIndexOrThrow("distance_km")), 0.001);
            assertEquals("Car", c.getString(c.getColumnIndexOrThrow("mode")));
        }
        db.close();
    }
}

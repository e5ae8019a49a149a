/*
 * Robolectric tests for SpeedoMeterActivity. Fixes go in through the shadow LocationManager: one
 * fix before Start, then two after it. The test checks the speed, distance and maximum views,
 * stops the trip, and reads the stored row from TripDBHelper before switching the unit chip.
 * Further tests toggle the night overlay and fill the fuel sheet, whose fields and save button are
 * found by walking its view tree with collect.
 */
package compass.flashlight.speedometer.presentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.SpeedUnit;
import compass.flashlight.speedometer.utils.TripDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** The speedometer: speed and distance from the fixes the platform reports, a stored trip, the unit. */
@RunWith(RobolectricTestRunner.class)
public class SpeedoMeterTest {

    /**
     * Builds a fix with 5 m accuracy. The elapsed-realtime stamp is the same instant as the wall
     * time in nanoseconds, so both clocks agree on the gap between fixes.
     */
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
        // A fix taken before Start, 555 m away, is no part of the trip.
        gps.simulateLocation(fix(47.995, 2.0, 0f, 500L));
        ShadowLooper.idleMainLooper();
        // The first click on this button starts a trip.
        speedo.findViewById(R.id.ivSpeedStart).performClick();
        // About 111 m north in 10 s, the second fix reporting 10 m/s.
        gps.simulateLocation(fix(48.0, 2.0, 0f, 1_000L));
        gps.simulateLocation(fix(48.001, 2.0, 10f, 11_000L));
        ShadowLooper.idleMainLooper();

        // 10 m/s × 3.6 = 36 km/h, shown as a whole number.
        assertEquals("36", ((TextView) speedo.findViewById(R.id.tv_speed_value)).getText().toString());
        assertEquals("km/h", ((TextView) speedo.findViewById(R.id.tv_speed_unit)).getText().toString());
        // 0.001° of latitude is about 0.111 km, shown with two decimals as 0.11.
        assertEquals("0.11", ((TextView) speedo.findViewById(R.id.tv_distance_val)).getText().toString());
        assertEquals("36.0", ((TextView) speedo.findViewById(R.id.tv_max_speed_val)).getText().toString());

        // A second click on the same button stops the trip and stores it.
        speedo.findViewById(R.id.ivSpeedStart).performClick();
        ShadowLooper.idleMainLooper();
        TripDBHelper db = new TripDBHelper(app);
        try (Cursor c = db.getAllTrips()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Stored without rounding: 0.111 within 0.001. Mode "Car" is stored even though the
            // test never picks a mode.
            assertEquals(0.111, c.getDouble(c.getColumnIndexOrThrow("distance_km")), 0.001);
            assertEquals("Car", c.getString(c.getColumnIndexOrThrow("mode")));
        }
        db.close();

        // The unit chips show the speed in another unit: 36 km/h is 22 mph.
        ViewGroup units = speedo.findViewById(R.id.unit_strip);
        for (int i = 0; i < units.getChildCount(); i++) {
            // Compared by identity, this finds the chip whose tag is the MPH object itself.
            if (units.getChildAt(i).getTag() == SpeedUnit.MPH) units.getChildAt(i).performClick();
        }
        // 36 / 1.609344 = 22.37, shown as 22.
        assertEquals("22", ((TextView) speedo.findViewById(R.id.tv_speed_value)).getText().toString());
        assertEquals("mph", ((TextView) speedo.findViewById(R.id.tv_speed_unit)).getText().toString());
    }

    @Test
    public void nightModeButtonDimsTheScreenAndSwitchesBack() {
        SpeedoMeterActivity speedo = Robolectric.buildActivity(SpeedoMeterActivity.class).setup().get();
        TextView label = speedo.findViewById(R.id.tv_night_label);
        ViewGroup content = speedo.findViewById(android.R.id.content);
        // The content child count is taken before night mode so the overlay can be seen as exactly
        // one added view.
        int views = content.getChildCount();
        assertEquals("Night", label.getText().toString());

        speedo.findViewById(R.id.btn_night_mode).performClick();
        assertEquals("Day", label.getText().toString());
        assertEquals(views + 1, content.getChildCount());
        // Night mode lowers the window brightness to 0.05 and adds an overlay view; switching back
        // removes the overlay.
        assertEquals(0.05f, speedo.getWindow().getAttributes().screenBrightness, 0.001f);

        speedo.findViewById(R.id.btn_night_mode).performClick();
        assertEquals("Night", label.getText().toString());
        assertEquals(views, content.getChildCount());
    }

    /**
     * Depth-first, parent before children, so out follows the order in which the views are drawn.
     */
    static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void fuelSheetSavesPriceAndShowsTheCost() {
        SpeedoMeterActivity speedo = Robolectric.buildActivity(SpeedoMeterActivity.class).setup().get();
        speedo.findViewById(R.id.btn_fuel_setup).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(sheet.getWindow().getDecorView(), views);
        List<EditText> fields = new ArrayList<>();
        Button save = null;
        // The fields are taken in tree order. save ends up as the last Button found.
        for (View v : views) {
            if (v instanceof EditText) fields.add((EditText) v);
            else if (v instanceof Button) save = (Button) v;
        }
        // Fills the first three fields in tree order: price 2, then 5, then the currency EUR.
        fields.get(0).setText("2");
        fields.get(1).setText("5");
        fields.get(2).setText("EUR");
        save.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(false, sheet.isShowing());
        assertEquals("2.00 EUR/L", ((TextView) speedo.findViewById(R.id.tv_fuel_price_short)).getText().toString());
        // The cost is 0.00 because no distance was driven in this test.
        assertEquals("0.00 EUR", ((TextView) speedo.findViewById(R.id.tv_fuel_cost)).getText().toString());
    }
}

/*
 * Checks how the altimeter screen gets its reading in three cases. In the first, a pressure event
 * arrives from a shadowed barometer. In the second, the user shares before any reading exists. In
 * the third, elevation lookups are answered by an ElevationServiceStandIn server, whose base URL
 * is written into the screen's service preferences before the activity is built. The lookup test
 * also sets a last location through SavedLocationsTest and polls with SavedLocationsTest.await
 * until the texts change. The server field lets stopServer shut the server down after every test,
 * including a failing one.
 */
package compass.flashlight.speedometer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import compass.flashlight.speedometer.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.ElevationServiceStandIn;

/** The altimeter: barometric altitude from a pressure event; elevation from the local stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AltimeterTest {

    private ElevationServiceStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    static String text(AltimeterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pressureEventGivesTheShownAltitude() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registering a TYPE_PRESSURE sensor before the activity is built lets the screen find a
        // barometer during setup.
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sm).addSensor(barometer);
        AltimeterActivity a = Robolectric.buildActivity(AltimeterActivity.class).setup().get();

        // The event is delivered straight to the activity's listener with a reading of 899 hPa.
        a.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(barometer).setValues(new float[]{899f}).setTimestamp(1L).build());

        // The expected value uses the same platform formula against the 1013.25 hPa standard
        // atmosphere, rounded to whole metres. It is then formatted with grouping in the default
        // locale.
        long metres = Math.round(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, 899f));
        assertEquals(String.format(Locale.getDefault(), "%,d m", metres), text(a, R.id.tvAltitudeValue));
        // The pressure text shows the raw reading with one decimal and the unit.
        assertEquals("899.0 hPa", text(a, R.id.tvAltPressure));
    }

    @Test
    public void shareBeforeAnyAltitudeSharesADash() {
        AltimeterActivity a = Robolectric.buildActivity(AltimeterActivity.class).setup().get();
        // No sensor event has arrived yet, so there is no altitude to share.
        a.findViewById(R.id.btnAltShare).performClick();
        // Share starts a chooser, and the actual send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Altitude: —"));
    }

    @Test
    public void elevationLookupShowsTheStandInsValue() throws Exception {
        server = ElevationServiceStandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both the DEM and Open-Meteo keys already point at the
        // one local server when the activity reads them.
        app.getSharedPreferences(AltimeterActivity.SERVICES_PREFS, Context.MODE_PRIVATE).edit()
                .putString(AltimeterActivity.KEY_DEM_BASE_URL, server.baseUrl())
                .putString(AltimeterActivity.KEY_OPEN_METEO_BASE_URL, server.baseUrl())
                .commit();
        // Worked through the formula: 46.5*100 + 7.9*10 = 4729, and 4729 mod 4000 = 729.
        SavedLocationsTest.setLastLocation(46.5, 7.9);
        AltimeterActivity a = Robolectric.buildActivity(AltimeterActivity.class).setup().get();

        // No barometer here: the shown altitude is the ground elevation, (46.5*100 + 7.9*10) mod 4000.
        SavedLocationsTest.await(() -> text(a, R.id.tvAltitudeValue).equals("729 m"));

        // A long press on the explore map: the point's elevation shows in its bubble.
        AltimeterActivity.onExploreLongPress(a, new LatLng(10.0, 20.0));
        // For (10, 20): 10*100 + 20*10 = 1200, shown with grouping as "1,200 m".
        SavedLocationsTest.await(() -> text(a, R.id.tvExploreBubble).startsWith("1,200 m"));
    }
}

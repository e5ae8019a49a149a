/*
 * Robolectric tests for the regional and tools tabs of the compass host, both fed by the same two
 * fake sensors. The @Before method registers an accelerometer and a magnetometer on the shadow
 * SensorManager. headTo() then sends a flat gravity reading and one of two fields that give 90° or
 * 0°. pill() finds a language entry in the regional list by its view tag. The regional test checks
 * the cardinal word after each language choice, after the app-language badge and for every
 * language offered. The tools test captures bearing A and bearing B and checks the result text.
 */
package compass.flashlight.speedometer.presentation.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import compass.flashlight.speedometer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The regional tab names the heading in the chosen language; the tools tab measures between two bearings. */
@RunWith(RobolectricTestRunner.class)
public class RegionalToolsTabsTest {

    /**
     * Set up in addSensors before each test, and used by headTo to send events to whatever
     * listeners the open screen registered.
     */
    private ShadowSensorManager sensors;
    private Sensor accel;
    private Sensor magnet;

    @Before
    public void addSensors() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(magnet);
    }

    /** Lying flat; the top edge points east (90°) or north (0°). */
    private void headTo(boolean east) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0f, 0f, 9.81f}).build());
        // Gravity is along z only, so the device is flat. A field of (-30, 0) horizontally gives a
        // 90° heading, and (0, 30) gives 0°, matching the readings in CompassHostTest.
        float[] field = east ? new float[] {-30f, 0f, -40f} : new float[] {0f, 30f, -40f};
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, field).build());
        CompassHostTest.idle();
    }

    /**
     * Linear search by tag: returns the first child whose tag equals the code. If none matches, it
     * throws AssertionError naming the code, so the test fails with a clear message.
     */
    private static View pill(LinearLayout list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (code.equals(list.getChildAt(i).getTag())) return list.getChildAt(i);
        }
        throw new AssertionError("no pill " + code);
    }

    @Test
    public void regionalTabShowsCardinalsOfChosenLanguage() {
        CompassHostActivity host = CompassHostTest.open(R.id.nav_regional);
        TextView degree = host.findViewById(R.id.tv_degree);
        TextView cardinal = host.findViewById(R.id.tv_cardinal);
        LinearLayout languages = host.findViewById(R.id.layout_language_list);

        headTo(true);
        assertEquals("90°", degree.getText().toString());
        // The app's language is English here, so 90° reads East.
        assertEquals("East", cardinal.getText().toString());

        pill(languages, "es").performClick();
        CompassHostTest.idle();
        assertEquals("Este", cardinal.getText().toString());

        pill(languages, "de").performClick();
        CompassHostTest.idle();
        assertEquals("Osten", cardinal.getText().toString());
        headTo(false);
        // Turning to north while German is chosen gives Norden, so the chosen language holds
        // across later sensor updates.
        assertEquals("Norden", cardinal.getText().toString());

        // The app-language badge brings the tab back to the app's language.
        host.findViewById(R.id.layout_app_language_selector).performClick();
        CompassHostTest.idle();
        // The badge returns the tab to the app's English, so the same north heading now reads
        // North.
        assertEquals("North", cardinal.getText().toString());

        // Every language the tab offers names the heading in its own words.
        headTo(true);
        // With the heading at east, each pill other than en must replace East with another word;
        // the pill's tag is the failure message.
        for (int i = 0; i < languages.getChildCount(); i++) {
            View pill = languages.getChildAt(i);
            if ("en".equals(pill.getTag())) continue;
            pill.performClick();
            CompassHostTest.idle();
            assertNotEquals(String.valueOf(pill.getTag()), "East", cardinal.getText().toString());
        }
    }

    @Test
    public void toolsTabShowsAngleBetweenBearingsAandB() {
        CompassHostActivity host = CompassHostTest.open(R.id.nav_tools);
        TextView result = host.findViewById(R.id.tv_bearing_result);
        // The result stays hidden until bearing A has been captured.
        assertEquals(View.GONE, result.getVisibility());

        headTo(true);
        host.findViewById(R.id.btn_bearing_a).performClick();
        assertEquals(View.VISIBLE, result.getVisibility());
        // B is not set yet, so it shows --.
        assertEquals("A: 90°  →  B: --", result.getText().toString());

        headTo(false);
        host.findViewById(R.id.btn_bearing_b).performClick();
        // The angle is the gap between the two captured headings, 90 − 0 = 90, shown with one
        // decimal.
        assertEquals("A: 90°  →  B: 0°  =  90.0°", result.getText().toString());

        host.findViewById(R.id.btn_bearing_clear).performClick();
        // Clearing hides the result again.
        assertEquals(View.GONE, result.getVisibility());
    }
}

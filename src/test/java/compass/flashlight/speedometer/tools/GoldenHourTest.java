/*
 * Drives GoldenHourActivity under Robolectric with location granted and a simulated GPS fix in
 * Paris, and checks its text views against values computed directly by GoldenHourUtils and
 * SunMoonCalculator for the same coordinates. startWithFix sets up every test: permission,
 * provider and optional sensor come before the activity is built, and the fix is delivered only
 * after setup. The default time zone is switched before each test and restored after it, because
 * the expected times are counted from local midnight. The heading test feeds a rotation vector
 * through the shadow sensor manager and reads the compass view's fields.
 */
package compass.flashlight.speedometer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.customview.CompassView;
import compass.flashlight.speedometer.utils.GoldenHourUtils;
import compass.flashlight.speedometer.utils.SunMoonCalculator;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Golden hour: the day's windows for a fix, the time slider with the sun's position, the compass heading. */
@RunWith(RobolectricTestRunner.class)
public class GoldenHourTest {
    /**
     * The fix and every expected value use these coordinates, so the screen and the test compute
     * from the same place.
     */
    private static final double LAT = 48.8566;
    private static final double LNG = 2.3522;

    /**
     * TimeZone.setDefault is process-wide, so the zone in force before the test is kept here and
     * put back in restoreTime; otherwise later tests would run in Paris time.
     */
    private TimeZone saved;

    /** The screen works in the device's zone: the fix's own zone here, so its times read as in Paris. */
    @Before
    public void parisTime() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
    }

    @After
    public void restoreTime() {
        TimeZone.setDefault(saved);
    }

    /**
     * Advances the main looper's clock by 200 ms and runs every task due in that span, so posted
     * UI updates and location callbacks run without waiting in real time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Reads the current text of the view with that id; a view that is not a TextView makes the
     * cast throw.
     */
    private static String text(GoldenHourActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Local midnight of today in the default zone, which is Paris during these tests, as epoch
     * milliseconds. Adding minutes to it gives an instant on the slider, e.g. 18:30 is midnight +
     * 1110 × 60000 ms.
     */
    private static long todayMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Starts the screen with location granted and a fix delivered; rotation is the heading sensor or null. */
    private static GoldenHourActivity startWithFix(Sensor rotation) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A heading sensor is registered only when one is passed, and before the activity is
        // built, so it already exists when the activity is set up.
        if (rotation != null) {
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(rotation);
        }
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is enabled before setup, so the provider is already on when the screen
        // starts.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // setup() takes the activity through create, start and resume; the idle after it runs
        // anything those steps posted.
        GoldenHourActivity a = Robolectric.buildActivity(GoldenHourActivity.class).setup().get();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // An altitude of 35 m matches the 35f that the heading test passes to GeomagneticField.
        fix.setAltitude(35.0);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered during setup; the idle after
        // it lets the resulting UI work run.
        gps.simulateLocation(fix);
        idle();
        return a;
    }

    @Test
    public void fixShowsTodaysGoldenAndBlueHoursAndSunriseSunset() {
        GoldenHourActivity a = startWithFix(null);
        // The expected windows come from the same utility and coordinates, so this test checks how
        // the screen wires and formats them, not the astronomy.
        GoldenHourUtils.GoldenHourWindows w = GoldenHourUtils.INSTANCE.getWindows(LAT, LNG);
        assertEquals(a.getString(R.string.golden_morning_golden_format,
                        GoldenHourActivity.formatWindow(w.getMorningGoldenStart(), w.getMorningGoldenEnd())),
                text(a, R.id.tv_golden_morning_golden));
        assertEquals(a.getString(R.string.golden_evening_golden_format,
                        GoldenHourActivity.formatWindow(w.getEveningGoldenStart(), w.getEveningGoldenEnd())),
                text(a, R.id.tv_golden_evening_golden));
        assertEquals(a.getString(R.string.golden_morning_blue_format,
                        GoldenHourActivity.formatWindow(w.getMorningBlueStart(), w.getMorningBlueEnd())),
                text(a, R.id.tv_golden_morning_blue));
        assertEquals(a.getString(R.string.golden_evening_blue_format,
                        GoldenHourActivity.formatWindow(w.getEveningBlueStart(), w.getEveningBlueEnd())),
                text(a, R.id.tv_golden_evening_blue));
        SunMoonCalculator.SunData sun = SunMoonCalculator.INSTANCE.computeSunData(LAT, LNG);
        // Sunset is shown as minutes after local midnight, e.g. a sunset at 21:30 is 1290.0
        // minutes, which formatMinutes writes as a clock time.
        assertEquals(a.getString(R.string.golden_sunset_format,
                        GoldenHourActivity.formatMinutes((sun.getSunsetMillis() - todayMidnight()) / 60_000.0)),
                text(a, R.id.tv_golden_sunset));
        assertEquals(a.getString(R.string.golden_location_format, LAT, LNG), text(a, R.id.tv_golden_location));
        // The evening golden hour in Paris lies between the afternoon and late evening.
        assertTrue(text(a, R.id.tv_golden_evening_golden).matches(".*: [12]\\d:\\d\\d – [12]\\d:\\d\\d"));
    }

    @Test
    public void movingTheSliderShowsTheTimeAndTheSunThen() {
        GoldenHourActivity a = startWithFix(null);
        SeekBar seek = a.findViewById(R.id.seek_golden_time);
        // Slider progress counts minutes since midnight: 18 × 60 + 30 = 1110 is 18:30. setProgress
        // calls the change listener at once, so the text is checked without idling.
        seek.setProgress(18 * 60 + 30);
        assertEquals("18:30", text(a, R.id.tv_golden_time));
        // The sun's position at the slider's instant. The compass check below shows the second
        // component is the azimuth, and the format takes it before the first.
        Pair<Double, Double> pos = SunMoonCalculator.INSTANCE.sunPosition(
                todayMidnight() + (18 * 60 + 30) * 60_000L, LAT, LNG);
        assertEquals(a.getString(R.string.golden_sun_position_format, pos.getSecond(), pos.getFirst()),
                text(a, R.id.tv_golden_sun_azimuth));
        CompassView compass = a.findViewById(R.id.golden_compass);
        // The tolerance is 1e-3 because sunAzimuth is a float and the expected value is a double.
        assertEquals(pos.getSecond(), compass.sunAzimuth, 1e-3);
        // In the evening the sun stands in the west half of the sky.
        assertTrue(compass.sunAzimuth > 180f);

        // "Now" puts the slider back on the present minute.
        a.findViewById(R.id.btn_golden_now).performClick();
        // The expected progress is read after the click, in the same minutes-since-midnight units
        // as the slider.
        int now = GoldenHourActivity.currentTimeProgress();
        assertEquals(now, seek.getProgress());
        assertEquals(GoldenHourActivity.formatMinutes(now), text(a, R.id.tv_golden_time));
    }

    @Test
    public void headingTurnsTheDialAgainstTheSunMarker() {
        // A rotation-vector sensor made for the test; startWithFix registers it before the
        // activity exists.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        GoldenHourActivity a = startWithFix(rotation);
        CompassView compass = a.findViewById(R.id.golden_compass);
        // Kept so the test can show that a change of heading leaves the sun marker's azimuth
        // unchanged.
        float sunBefore = compass.sunAzimuth;

        // Lying flat, facing 120.5° magnetic: a turn of the device by -120.5° about its z axis.
        double half = Math.toRadians(-120.5) / 2;
        ShadowSensorManager sensors = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));
        // The rotation vector holds the unit quaternion's x, y and z followed by its scalar; with
        // x = y = 0 it is a turn of −120.5° about z, e.g. half = −60.25°, so the values are sin ≈
        // −0.868 and cos ≈ 0.496.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation,
                new float[] {0f, 0f, (float) Math.sin(half), (float) Math.cos(half)}).build());
        idle();

        // The declination at the fix's latitude, longitude, 35 m altitude and the current time;
        // the activity's headingOffset must equal it, so the true heading is the magnetic heading
        // plus this offset.
        float declination = new GeomagneticField((float) LAT, (float) LNG, 35f, System.currentTimeMillis()).getDeclination();
        assertEquals(declination, a.headingOffset, 1e-3);
        // The dial shows the true heading (whole degrees); the sun marker keeps its azimuth on it.
        assertEquals(120.5 + declination, compass.targetAzimuth, 1.0);
        // A delta of zero: the sun marker must not move at all when only the heading changes.
        assertEquals(sunBefore, compass.sunAzimuth, 0f);

        // The back button finishes the activity.
        a.findViewById(R.id.btn_golden_back).performClick();
        assertTrue(a.isFinishing());
    }
}

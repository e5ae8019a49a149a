/*
 * Robolectric tests that drive CompassActivity through shadowed sensors, location, vibrator and
 * toasts, then read back its views. Before each test, addSensors registers an accelerometer and a
 * magnetometer with the shadow SensorManager and grants fine location, so every activity built
 * afterwards by open() finds both sensors. The helpers push sensor readings or a GPS fix and then
 * idle the main looper, so that work the activity posted has run before any assertion reads a
 * view. open, text and fixInLondon are package-visible statics, and other tests in the package can
 * call them.
 */
package compass.flashlight.speedometer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import compass.flashlight.speedometer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The all-in-one compass screen: heading and level from the sensors, the cards a fix fills, the
 * tabs, waypoints, navigation to typed coordinates, bearings A/B, true north, themes, night mode
 * and the haptic tick.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    /**
     * Shadow of the application's SensorManager; sendSensorEventToListeners hands events to
     * whatever listeners the activity registered.
     */
    private ShadowSensorManager sensors;
    /**
     * The two sensor instances added in addSensors; every event in this class is built against one
     * of them.
     */
    private Sensor accel;
    private Sensor magnet;

    /**
     * Runs before each test, so both sensors and the permission exist before open() builds the
     * activity.
     */
    @Before
    public void addSensors() {
        Application app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(magnet);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static CompassActivity open() {
        // setup() takes the activity through create, start, resume and visible; the looper idle
        // then runs anything posted during those steps.
        CompassActivity a = Robolectric.buildActivity(CompassActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static String text(CompassActivity a, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lying flat with gravity (0, 0, 9.81); the field decides where the top edge points. */
    private void sendField(float x, float y, float z) {
        // The accelerometer reading goes first, so the heading from the following magnetic reading
        // is worked out against a flat device.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0f, 0f, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[] {x, y, z}).build());
        ShadowLooper.idleMainLooper();
    }

    private void headEast() {
        // Horizontal field (-30, 0) puts magnetic north along the device's -x axis, so the top
        // edge (+y) faces east, shown as 90°. The -40 on z is the downward part of the field.
        sendField(-30f, 0f, -40f);
    }

    private void headSouth() {
        // Horizontal field (0, -30) puts north along -y, so the top edge faces south: 180°.
        sendField(0f, -30f, -40f);
    }

    /** A GPS fix in London through the platform LocationManager. */
    static void fixInLondon() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setAltitude(20.0);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsHeadingAndLevelForSensorEvents() {
        CompassActivity a = open();
        headEast();
        assertEquals("90°", text(a, R.id.tvAzimuthDegree));
        assertEquals("E", text(a, R.id.tvAzimuthText));
        assertEquals("LEVEL ✓", text(a, R.id.tvLevel));

        headSouth();
        assertEquals("180°", text(a, R.id.tvAzimuthDegree));
        assertEquals("S", text(a, R.id.tvAzimuthText));

        // Tilted about 30° sideways.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {4.9f, 0f, 8.5f}).build());
        // Only gravity changes here; the magnetometer's last reading still applies. atan2(4.9,
        // 8.5) is about 30° of roll, which is past the level limit.
        ShadowLooper.idleMainLooper();
        assertEquals("Tilted", text(a, R.id.tvLevel));
    }

    @Test
    public void fixFillsPositionAndQiblaCards() {
        CompassActivity a = open();
        fixInLondon();
        assertEquals("51°30'26\" N", text(a, R.id.tvLatitude));
        // Seconds are cut, not rounded. 51.5074° gives 30.444' and then 26.64", shown as 26.
        // 0.1278° gives 7.668' and then 40.08", shown as 40.
        assertEquals("0°7'40\" W", text(a, R.id.tvLongitude));
        assertEquals("20 m", text(a, R.id.tvAltitude));
        // Great-circle bearing London to the Kaaba 118.99°, 4793 km; the card's header cuts the degrees.
        assertEquals("119°", text(a, R.id.tvQiblaBearing));
        assertEquals("4793 km", text(a, R.id.tvQiblaDistance));
        // tvQiblaBearing shows 119 for 118.99°, while the summary shows 118, so the two views
        // format the same bearing differently.
        assertEquals("118° · 4793 km", text(a, R.id.tvQiblaSummary));
        // Only non-empty is checked, because sunrise depends on the date the test runs.
        assertFalse(text(a, R.id.tvSunrise).isEmpty());
    }

    @Test
    public void tabsShowTheirSections() {
        CompassActivity a = open();
        BottomNavigationView nav = a.findViewById(R.id.bottomNav);
        // setSelectedItemId calls the selection listener synchronously, so visibilities can be
        // asserted right away.
        nav.setSelectedItemId(R.id.nav_qibla);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardQibla).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cardBearing).getVisibility());

        nav.setSelectedItemId(R.id.nav_tools);
        assertEquals(View.GONE, a.findViewById(R.id.cardQibla).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardInclinometer).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardLocation).getVisibility());
    }

    @Test
    public void waypointIsSavedAtTheFixAndRemoved() {
        CompassActivity a = open();
        a.findViewById(R.id.btnAddWaypoint).performClick();
        // With no fix yet, the add button only shows this toast and opens no dialog.
        assertEquals(a.getString(R.string.toast_waiting_for_gps), ShadowToast.getTextOfLatestToast());

        fixInLondon();
        a.findViewById(R.id.btnAddWaypoint).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The AlertDialog's custom-view frame holds the name field as its first child.
        EditText name = (EditText) ((android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        name.setText("Camp");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        LinearLayout list = a.findViewById(R.id.wpListContainer);
        assertEquals(1, list.getChildCount());
        assertEquals("Camp", ((TextView) list.getChildAt(0).findViewById(R.id.item_wp_name)).getText().toString());
        // The new waypoint becomes the active one, shown in the hero card: it lies at the fix.
        assertEquals("⚑ Camp", text(a, R.id.tvWpActiveName));
        assertEquals("0 m", text(a, R.id.tvWpDistance));

        // The row's menu button removes the waypoint at once; the counts are checked with no
        // confirmation step.
        list.getChildAt(0).findViewById(R.id.item_wp_menu).performClick();
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvWpEmpty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.wpHero).getVisibility());
    }

    @Test
    public void typedTargetShowsBearingDistanceAndTurn() {
        CompassActivity a = open();
        fixInLondon();
        ((EditText) a.findViewById(R.id.etTargetLat)).setText("95");
        ((EditText) a.findViewById(R.id.etTargetLng)).setText("0");
        a.findViewById(R.id.btnSetWaypoint).performClick();
        assertEquals(a.getString(R.string.toast_invalid_lat_lng), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.llWaypointResult).getVisibility());

        // A point on the same parallel 8.87 km east (WGS84): the initial bearing is 89.95°, and the
        // turn from the true heading (magnetic 0° without sensor events, plus the declination) is
        // cut to whole degrees.
        ((EditText) a.findViewById(R.id.etTargetLat)).setText("51.5074");
        // Only the latitude changed; the longitude field still holds "0" from above.
        a.findViewById(R.id.btnSetWaypoint).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llWaypointResult).getVisibility());
        assertEquals("90° E", text(a, R.id.tvTargetBearing));
        assertEquals("8.87 km", text(a, R.id.tvTargetDistance));
        float declination = new GeomagneticField(51.5074f, -0.1278f, 20f, System.currentTimeMillis()).getDeclination();
        // The turn is the bearing minus the true heading, which is magnetic 0 plus the
        // declination. The (int) cast cuts toward zero.
        assertEquals("→ Right " + (int) (89.95f - declination) + "°", text(a, R.id.tvTurnDirection));

        a.findViewById(R.id.btnClearWaypoint).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.llWaypointResult).getVisibility());
    }

    @Test
    public void bearingsAAndBGiveTheAngleBetween() {
        CompassActivity a = open();
        headEast();
        // A captures the current heading, 90. After the turn south, B captures 180, and the angle
        // shown is their difference, 90.0.
        a.findViewById(R.id.btnBearingA).performClick();
        headSouth();
        a.findViewById(R.id.btnBearingB).performClick();
        assertEquals("A: 90°  →  B: 180°  =  90.0°", text(a, R.id.tvBearingAngle));

        a.findViewById(R.id.btnBearingClear).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.tvBearingAngle).getVisibility());
    }

    @Test
    public void trueNorthAddsTheDeclinationAtTheFix() {
        CompassActivity a = open();
        fixInLondon();
        headEast();
        assertEquals("90°", text(a, R.id.tvAzimuthDegree));

        // The click toggles the switch. The heading then includes the declination at the London
        // fix, rounded by %.0f in the default locale.
        a.findViewById(R.id.switchTrueNorth).performClick();
        float declination = new GeomagneticField(51.5074f, -0.1278f, 20f, System.currentTimeMillis()).getDeclination();
        assertEquals(String.format("%.0f°", 90f + declination), text(a, R.id.tvAzimuthDegree));
    }

    @Test
    public void lockedThemeAsksForItsVideoAndNightModeToggles() {
        CompassActivity a = open();
        String first = a.getString(R.string.btn_compass_theme, a.getString(R.string.theme_arctic_premium));
        assertEquals(first, text(a, R.id.btnTheme));
        // The next theme is locked and no rewarded video loads here: the theme stays.
        a.findViewById(R.id.btnTheme).performClick();
        assertEquals(a.getString(R.string.theme_unlock_not_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(first, text(a, R.id.btnTheme));

        a.findViewById(R.id.btnNightMode).performClick();
        // The label names the mode that the next click switches to.
        assertEquals("☀ Day", text(a, R.id.btnNightMode));
        a.findViewById(R.id.btnNightMode).performClick();
        assertEquals("🌙 Night", text(a, R.id.btnNightMode));
    }

    @Test
    public void hapticTickOnCardinalPointsOnlyWhileOn() {
        CompassActivity a = open();
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        // Haptics start on, yet the check below still reads 0 ms. This means this first heading
        // after opening produced no tick.
        headEast();
        a.findViewById(R.id.switchHaptic).performClick(); // off
        headSouth();
        // Going from E to S with haptics off leaves the shadow vibrator's last duration at 0.
        assertEquals(0L, shadowOf(vibrator).getMilliseconds());

        a.findViewById(R.id.switchHaptic).performClick(); // on
        headEast();
        // With haptics back on, crossing onto E makes one 20 ms vibration.
        assertEquals(20L, shadowOf(vibrator).getMilliseconds());
    }
}

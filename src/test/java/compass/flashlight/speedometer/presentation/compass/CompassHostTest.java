/*
 * Robolectric tests that open CompassHostActivity on a chosen tab and check what it shows. Each
 * test supplies its inputs through Robolectric shadows: accelerometer and magnetic-field events
 * for the heading, and a last-known GPS location for Qibla and waypoint distances. Sensors and
 * location must be in place before open() builds the activity. After each input, idle() advances
 * the main looper so the screen can update. The other compass test classes also use open() and
 * idle(), so changing their timing or setup affects those tests as well.
 */
package compass.flashlight.speedometer.presentation.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import compass.flashlight.speedometer.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The compass host: heading from the sensors, Qibla for a location, the no-sensor sheet, a waypoint picked on the map and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CompassHostTest {

    /**
     * Advances the main looper clock by 200 ms, running every task posted or delayed within that
     * window; tests call it after opening a screen and after each sensor event or click that
     * updates the UI later.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Builds the activity with the tab id in EXTRA_START_TAB, drives it through setup to the
     * resumed state, then idles so the first tab's content is attached before the test looks up
     * its views.
     */
    static CompassHostActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompassHostActivity.class)
                .putExtra(CompassHostActivity.EXTRA_START_TAB, tab);
        CompassHostActivity host = Robolectric.buildActivity(CompassHostActivity.class, intent).setup().get();
        idle();
        return host;
    }

    /** Gives the test a fix at (lat, lng) that the location stand-in reads. */
    static void setLocation(double lat, double lng) {
        // Grants both location permissions, enables the GPS provider and stores a last-known
        // location timestamped with the current time, so a screen that reads the last location
        // finds it at setup.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setTime(System.currentTimeMillis());
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    @Test
    public void compassTabShowsHeadingFromSensors() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(magnet);

        // Both sensors are registered before opening, which keeps the no-sensor sheet from
        // appearing (compare noCompassSensorShowsSheet).
        CompassHostActivity host = open(R.id.nav_compass);
        TextView degree = host.findViewById(R.id.tv_degree);
        TextView cardinal = host.findViewById(R.id.tv_cardinal);

        // Lying flat, magnetic north to the device's left: the top edge points east.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0f, 0f, 9.81f}).build());
        // Gravity lies along +z only, so the device is flat. The field's horizontal part (-30, 0)
        // points along -x, to the device's left, which puts the top edge at 90°, shown as E.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[] {-30f, 0f, -40f}).build());
        idle();
        assertEquals("90°", degree.getText().toString());
        assertEquals("E", cardinal.getText().toString());

        // Magnetic north straight ahead of the top edge.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[] {0f, 30f, -40f}).build());
        idle();
        // Only the magnetic event was resent, and the earlier accelerometer reading still applies:
        // a horizontal field of (0, 30) lies along +y, so the heading is 0°, shown as N.
        assertEquals("0°", degree.getText().toString());
        assertEquals("N", cardinal.getText().toString());
        // With both sensors present, no dialog has been shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void qiblaTabShowsBearingToMecca() {
        setLocation(51.5074, -0.1278); // London
        CompassHostActivity host = open(R.id.nav_qibla);
        TextView bearing = host.findViewById(R.id.qs_qibla_bearing);
        // The great-circle bearing from London to the Kaaba is 118.99°.
        assertEquals("119°", bearing.getText().toString());
        // 118.99° is rounded to 119 for display; the distance is shown in whole kilometres.
        TextView distance = host.findViewById(R.id.qs_qibla_distance);
        assertEquals("4793 km", distance.getText().toString());
    }

    @Test
    public void noCompassSensorShowsSheet() {
        // No sensors are added in this test, and Robolectric resets the application between tests,
        // so the compass tab finds none and opens the sheet with a close button.
        open(R.id.nav_compass);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.btn_no_sensor_close));
    }
    @Test
    public void addedWaypointIsListedWithItsDistance() {
        setLocation(51.5074, -0.1278); // Trafalgar Square
        CompassHostActivity host = open(R.id.nav_waypoints);
        LinearLayout list = host.findViewById(R.id.layout_waypoint_list);
        // No waypoints exist yet, so the list starts with no rows.
        assertEquals(0, list.getChildCount());

        host.findViewById(R.id.btn_add_waypoint).performClick();
        idle();
        // The waypoints tab occupies compass_host_container, and the add sheet lives in that tab's
        // child fragment manager under AddWaypointSheet.TAG.
        WaypointsFragment tab = (WaypointsFragment) host.getSupportFragmentManager().findFragmentById(R.id.compass_host_container);
        AddWaypointSheet sheet = (AddWaypointSheet) tab.getChildFragmentManager().findFragmentByTag(AddWaypointSheet.TAG);
        assertNotNull(sheet);
        View content = sheet.requireView();
        ((EditText) content.findViewById(R.id.et_wp_name)).setText("Tower");
        // The point is picked by moving the sheet's map: its centre fills the coordinates.
        ((MapView) content.findViewById(R.id.wp_map)).getMapAsync(map -> {
            // The camera is moved and the idle callback is fired by hand, so the sheet's
            // camera-idle listener copies the map centre into the coordinate fields; the latitude
            // appears with six decimals, as 51.508100.
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(51.5081, -0.0759)));
            map.performCameraIdle();
        });
        idle();
        assertEquals("51.508100", ((EditText) content.findViewById(R.id.et_wp_lat)).getText().toString());
        content.findViewById(R.id.btn_wp_save).performClick();
        idle();

        // Saving adds exactly one row, named Tower.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Tower", ((TextView) row.findViewById(R.id.item_wp_name)).getText().toString());
        // 3.59 km due east (bearing 88.7°, shown truncated) of the fix.
        assertEquals("3.59 km · 88° E", ((TextView) row.findViewById(R.id.item_wp_meta)).getText().toString());

        // The row's menu button removes the waypoint straight away, with no dialog and no looper
        // idle needed before the list is empty.
        row.findViewById(R.id.item_wp_menu).performClick();
        assertEquals(0, list.getChildCount());
    }
}

/*
 * Robolectric tests for ArWaypointNavActivity and the screens that open it. The navigation test
 * feeds a GPS location and a rotation-vector event through shadows and checks the distance,
 * bearing, turn hint, accuracy caption, calibration overlay and close button. The other tests
 * check ArMeasureActivity as opened from HomeActivity, and that TrailDetailActivity and the
 * compass host's waypoints tab start the navigation screen with the right intent extras. After
 * each test, TrailTest's reset is run, because trailDetailRetraceOpensIt creates its trail through
 * TrailTest.
 */
package compass.flashlight.speedometer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.presentation.HomeActivity;
import compass.flashlight.speedometer.presentation.compass.CompassHostActivity;
import compass.flashlight.speedometer.tools.trail.TrailDetailActivity;
import compass.flashlight.speedometer.utils.GeoUtils;
import compass.flashlight.speedometer.utils.Waypoint;
import compass.flashlight.speedometer.utils.WaypointStore;

import java.time.Duration;

import org.junit.After;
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

/**
 * AR waypoint navigation: distance and turn hint from a fix and a heading; the two screens that
 * open it. The AR measure screen's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class ArWaypointNavTest {

    /**
     * Runs TrailTest's reset after every test here, since this class creates data through
     * TrailTest.createTrail.
     */
    @After
    public void reset() throws Exception {
        new TrailTest().reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Reads a TextView's text as a String, for comparing against expected strings.
     */
    private static String text(ArWaypointNavActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void waypointShowsDistanceAndTurnHint() {
        Application app = RuntimeEnvironment.getApplication();
        // Location only: the camera permission request stays open, since CameraX has no camera
        // here (with the permission, the screen closes with its camera message).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only a rotation-vector sensor is registered, so the screen's heading comes from that one
        // sensor type.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled but holds no last-known location; the position arrives later through
        // simulateLocation.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The waypoint lies about 300 m due north of the fix.
        Intent intent = new Intent(app, ArWaypointNavActivity.class)
                .putExtra("extra_wp_name", "Hut")
                .putExtra("extra_wp_lat", 46.5027)
                .putExtra("extra_wp_lng", 7.9);
        // The waypoint is 0.0027° of latitude north of the position sent below; at about 111 km
        // per degree that is roughly 300 m.
        ArWaypointNavActivity a = Robolectric.buildActivity(ArWaypointNavActivity.class, intent).setup().get();
        idle();
        assertEquals("Hut", text(a, R.id.tvPinName));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.5);
        fix.setLongitude(7.9);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // The simulated location goes to the registered listeners, and its 5 m accuracy is what
        // leads to the high-accuracy caption checked below.
        gps.simulateLocation(fix);
        idle();

        // Lying flat, facing east (azimuth 90.3°): a turn of the device by -90.3° about its z axis.
        double half = Math.toRadians(-90.3) / 2;
        // A rotation vector is a quaternion: for an angle θ about z, it holds sin(θ/2) as the z
        // part and cos(θ/2) as the scalar part. With θ = -90.3°, the device lies flat with an
        // azimuth of 90.3°.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation,
                new float[] {0f, 0f, (float) Math.sin(half), (float) Math.cos(half)}).build());
        idle();

        String distance = GeoUtils.formatDistance(a, GeoUtils.distanceMeters(46.5, 7.9, 46.5027, 7.9));
        assertEquals("300 m", distance);
        // The expected distance is computed with the same GeoUtils calls the screen uses, and the
        // test pins it to 300 m.
        assertEquals(a.getString(R.string.format_ar_nav_distance_away, distance), text(a, R.id.tvPinDistance));
        assertEquals(distance, text(a, R.id.tvStatDistance));
        assertEquals("90°", text(a, R.id.tvBearingDeg));
        assertEquals("N", text(a, R.id.tvBearingCardinal));
        // The waypoint is due north while the device faces 90.3°, so the hint asks for a left
        // turn, shown as 90.
        assertEquals(a.getString(R.string.format_ar_nav_turn_hint_left, 90), text(a, R.id.tvTurnHint));
        assertEquals(a.getString(R.string.ar_nav_accuracy_high), text(a, R.id.tvStatAccuracyCaption));
        // A low compass accuracy shows the calibration overlay; tapped, it fades and then no longer
        // covers the screen.
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // No magnetic sensor is registered, so a new one is created and every registered listener
        // is told directly that its accuracy is low.
        for (SensorEventListener listener : sensors.getListeners()) {
            listener.onAccuracyChanged(magnet, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        }
        View overlay = a.findViewById(R.id.calibOverlayView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        // 400 ms of looper time lets the overlay's fade finish, so it ends up GONE rather than
        // still fading out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, overlay.getVisibility());
        // No camera is bound: the light button does nothing and the screen stays open.
        a.findViewById(R.id.btnLight).performClick();
        // With no camera bound, pressing the light button leaves the activity running; the close
        // button then finishes it.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnArClose).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void arMeasureFromHomeTakesItsChipsAndClosesWhenTheCameraIsRefused() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.cardArMeasure).performClick();
        Intent open;
        // Takes started intents one after another until one names a component, and uses it to
        // build the AR measure screen.
        do open = shadowOf(home).getNextStartedActivity(); while (open.getComponent() == null);
        ArMeasureActivity ar = Robolectric.buildActivity(ArMeasureActivity.class, open).setup().get();
        TextView circle = ar.findViewById(R.id.chip_circle);
        TextView unit = ar.findViewById(R.id.chip_unit);
        circle.performClick();
        // Selecting the circle chip deselects the line chip, so only one shape is selected at a
        // time.
        assertTrue(circle.isSelected());
        assertFalse(ar.findViewById(R.id.chip_line).isSelected());
        unit.performClick();
        // One tap on the unit chip changes it to in.
        assertEquals("in", unit.getText().toString());

        // The camera is refused: the sheet's cancel closes the screen.
        ar.onRequestPermissionsResult(shadowOf(ar).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        // The denial reuses the request code the screen itself asked with; after that, the sheet's
        // cancel button must finish the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sheet_cancel).performClick();
        assertTrue(ar.isFinishing());
    }

    @Test
    public void trailDetailRetraceOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creates a stored trail named Ridge walk and keeps its id to pass to the detail screen.
        long id = TrailTest.createTrail("Ridge walk");
        TrailDetailActivity detail = Robolectric.buildActivity(TrailDetailActivity.class,
                new Intent(app, TrailDetailActivity.class).putExtra("extra_trail_id", id)).setup().get();
        detail.findViewById(R.id.trailRetraceBtn).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(ArWaypointNavActivity.class.getName(), opened.getComponent().getClassName());
        // The trail id travels in extra_trail_project_id; the -1 default would show if it were
        // absent.
        assertEquals(id, opened.getLongExtra("extra_trail_project_id", -1L));
    }

    @Test
    public void waypointsTabOpensItForTheChosenWaypoint() {
        Application app = RuntimeEnvironment.getApplication();
        // The waypoint is stored before the host is built, so the tab lists it as its first row.
        // Clicking the row selects it, and the AR button then starts navigation with its name and
        // coordinates.
        WaypointStore.add(app, new Waypoint("Tower", 51.5081, -0.0759));
        Intent start = new Intent(app, CompassHostActivity.class)
                .putExtra(CompassHostActivity.EXTRA_START_TAB, R.id.nav_waypoints);
        CompassHostActivity host = Robolectric.buildActivity(CompassHostActivity.class, start).setup().get();
        idle();
        LinearLayout list = host.findViewById(R.id.layout_waypoint_list);
        list.getChildAt(0).performClick();
        host.findViewById(R.id.btn_ar_nav).performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ArWaypointNavActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Tower", opened.getStringExtra("extra_wp_name"));
        assertEquals(51.5081, opened.getDoubleExtra("extra_wp_lat", 0.0), 1e-9);
        assertEquals(-0.0759, opened.getDoubleExtra("extra_wp_lng", 0.0), 1e-9);
    }
}

/*
 * A Robolectric test that opens the compass host, switches it to the map compass tab with the
 * host's map button, and checks that one heading reaches every place that shows it. The same flat,
 * east-facing sensor readings used in CompassHostTest must show up in the heading text, the ring
 * overlay and the perspective path. The level and field-strength stats are checked from the same
 * readings. The test then waits for the GoogleMap and checks the effect of the 2D/3D button and
 * the map-type picker on it. CompassHostTest's open() and idle() supply the activity and the
 * looper timing.
 */
package compass.flashlight.speedometer.presentation.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.customview.MapCompassView;
import compass.flashlight.speedometer.customview.MapPerspectivePathView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The map compass: heading on the ring and path over the map, map buttons. */
@RunWith(RobolectricTestRunner.class)
public class MapCompassTabTest {

    @Test
    public void mapCompassShowsHeadingOverTheMap() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(magnet);

        // The host starts on the compass tab; the map button then replaces it with
        // MapCompassFragment in the same container, after an idle.
        CompassHostActivity host = CompassHostTest.open(R.id.nav_compass);
        host.findViewById(R.id.btn_compass_host_map).performClick();
        CompassHostTest.idle();
        MapCompassFragment tab = (MapCompassFragment) host.getSupportFragmentManager().findFragmentById(R.id.compass_host_container);
        assertNotNull(tab);

        // Lying flat, the top edge pointing east (no fix yet, so no declination).
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0f, 0f, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[] {-30f, 0f, -40f}).build());
        CompassHostTest.idle();
        assertEquals("90°", ((TextView) host.findViewById(R.id.tvHeadingDegree)).getText().toString());
        assertEquals("E", ((TextView) host.findViewById(R.id.tvHeadingCardinal)).getText().toString());
        // The custom views hold the heading as a float, so a 0.5° tolerance is allowed around 90.
        assertEquals(90f, ((MapCompassView) host.findViewById(R.id.mapCompassOverlay)).getHeading(), 0.5f);
        assertEquals(90f, ((MapPerspectivePathView) host.findViewById(R.id.mapPerspectivePath)).getHeading(), 0.5f);
        assertEquals("Level", ((TextView) host.findViewById(R.id.tvStatLevel)).getText().toString());
        // Gravity along z only reads as level, and the field magnitude is sqrt(30² + 0² + 40²) =
        // 50, shown with one decimal as 50.0 µT.
        assertEquals("50.0 µT", ((TextView) host.findViewById(R.id.tvStatMagnetic)).getText().toString());

        // The map arrives after the first frame, with the map's own compass off.
        SupportMapFragment mapFragment = (SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.mapFrag);
        assertNotNull(mapFragment);
        // A one-element array lets the lambda hand the map back; the callback runs during the
        // following idle.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        CompassHostTest.idle();
        assertFalse(map[0].getUiSettings().isCompassEnabled());

        // One press of the dimension button switches the label to 3D and turns buildings on.
        host.findViewById(R.id.btnMapDimension).performClick();
        assertEquals("3D", ((TextView) host.findViewById(R.id.btnMapDimension)).getText().toString());
        assertTrue(map[0].isBuildingsEnabled());

        host.findViewById(R.id.btnMapType).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView types = picker.getListView();
        // Clicking list position 1 picks the second entry; the change takes effect only after the
        // positive button and an idle, and the test expects satellite.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CompassHostTest.idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
    }
}

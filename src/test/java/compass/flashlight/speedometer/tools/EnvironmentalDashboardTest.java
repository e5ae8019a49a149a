/*
 * Robolectric test that feeds the environmental dashboard one pressure event and one magnetometer
 * event, then reads its text views and its list of disturbances. Pressure, accelerometer and
 * magnetometer shadows are registered before the activity is built, and each event is followed by
 * idling the main looper so the listeners' screen work runs. The checks cover pressure and the
 * altitude derived from it, a trend still collecting after a single reading, and a 100 µT field
 * counted as one disturbance with poor compass reliability.
 */
package compass.flashlight.speedometer.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import compass.flashlight.speedometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The environmental dashboard: pressure and barometric altitude, magnetic disturbances. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentalDashboardTest {

    @Test
    public void dashboardShowsPressureFromSensor() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // All three sensors exist before the activity is set up, so it can register for each of
        // them.
        sensors.addSensor(pressure);
        sensors.addSensor(accel);
        sensors.addSensor(magnet);

        EnvironmentalDashboardActivity dash = Robolectric.buildActivity(EnvironmentalDashboardActivity.class).setup().get();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(pressure, new float[] {1000f}).build());
        // Idling runs the listener's posted update before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Pressure shows with one decimal and hPa. The altitude check after it matches 44330.8 ×
        // (1 − (1000/1013.25)^0.190263) ≈ 110.9 m, rounded to 111.
        assertEquals("1000.0 hPa", ((TextView) dash.findViewById(R.id.tv_env_pressure)).getText().toString());
        // Standard atmosphere: 1000 hPa lies about 111 m above the 1013.25 hPa sea level.
        assertEquals("111 m", ((TextView) dash.findViewById(R.id.tv_env_altitude)).getText().toString());
        // A single reading gives no history to compare, so the trend still shows its collecting
        // text.
        assertEquals(dash.getString(R.string.env_trend_collecting), ((TextView) dash.findViewById(R.id.tv_env_trend)).getText().toString());

        // A 100 µT field (a magnet nearby) is a disturbance; the compass is unreliable.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnet).setValues(new float[] {0f, 60f, -80f})
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        // The field's strength is sqrt(0² + 60² + 80²) = sqrt(10000) = 100 µT.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100.0 µT", ((TextView) dash.findViewById(R.id.tv_env_magnetic)).getText().toString());
        assertEquals(dash.getString(R.string.env_reliability_poor), ((TextView) dash.findViewById(R.id.tv_env_reliability)).getText().toString());
        assertEquals("1 in the last 24 h", ((TextView) dash.findViewById(R.id.tv_env_disturbance_count)).getText().toString());
        // The one disturbance appears as exactly one row in the layout, matching the count of 1.
        assertEquals(1, ((LinearLayout) dash.findViewById(R.id.layout_env_disturbances)).getChildCount());
    }
}

/*
 * Robolectric test that feeds the compass calibration activity two magnetometer events of
 * different accuracy and checks its accuracy label, its field-strength text and two indicator
 * views. Accelerometer and magnetometer shadows are registered before the activity is built, and
 * each event is followed by idling the main looper so the listener's screen updates run before
 * they are read. A low-accuracy 50 µT reading must hide both indicators, while a high-accuracy
 * reading in a 90 µT field must show both the success and the warning view.
 */
package compass.flashlight.speedometer.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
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

/** The calibration screen reports the magnetometer's accuracy and field strength. */
@RunWith(RobolectricTestRunner.class)
public class CompassCalibrationTest {

    @Test
    public void calibrationReportsSensorAccuracy() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        // Both sensors are in place before the activity is set up, so it can find them when it
        // registers.
        sensors.addSensor(magnet);

        CompassCalibrationActivity calib = Robolectric.buildActivity(CompassCalibrationActivity.class).setup().get();
        TextView accuracy = calib.findViewById(R.id.tv_calib_accuracy);
        TextView field = calib.findViewById(R.id.tv_calib_field);

        // A low-accuracy reading of 30, 0, -40 µT (50 µT in all).
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnet).setValues(new float[] {30f, 0f, -40f})
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW).build());
        // Idling runs whatever the listener posted to the main thread, so the texts are read after
        // the update.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calib.getString(R.string.calib_status_low), accuracy.getText().toString());
        // The strength is the vector's length, sqrt(30² + 0² + 40²) = sqrt(2500) = 50, shown with
        // one decimal and the µT unit.
        assertEquals("50.0 µT", field.getText().toString());
        assertEquals(View.GONE, calib.findViewById(R.id.calib_success).getVisibility());
        assertEquals(View.GONE, calib.findViewById(R.id.calib_warning).getVisibility());

        // After a figure of eight the sensor reports high accuracy, here in a strong 90 µT field.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnet).setValues(new float[] {0f, 54f, -72f})
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        // This vector has length sqrt(54² + 72²) = sqrt(2916 + 5184) = sqrt(8100) = 90 µT.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calib.getString(R.string.calib_status_high), accuracy.getText().toString());
        assertEquals(View.VISIBLE, calib.findViewById(R.id.calib_success).getVisibility());
        // Both indicators show together for this high-accuracy 90 µT reading, whereas the
        // low-accuracy 50 µT reading left both hidden.
        assertEquals(View.VISIBLE, calib.findViewById(R.id.calib_warning).getVisibility());
    }
}

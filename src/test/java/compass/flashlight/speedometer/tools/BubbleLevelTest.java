/*
 * Robolectric test that registers a shadow gravity sensor, opens the bubble level activity and
 * feeds it fixed gravity vectors, then reads the pitch, roll and level-status texts. The hold
 * helper repeats one reading while advancing the main looper, so the activity's updates settle
 * before anything is asserted. A 10° tilt must read as 10° pitch, 0° roll and the off status, and
 * a flat vector must then give the status named level_status_near.
 */
package compass.flashlight.speedometer.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import compass.flashlight.speedometer.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The bubble level reads pitch and roll from the gravity sensor. */
@RunWith(RobolectricTestRunner.class)
public class BubbleLevelTest {

    /** Sends the same gravity reading a number of times, letting the views animate in between. */
    private static void hold(ShadowSensorManager sensors, Sensor gravity, float x, float y, float z) {
        // Forty readings 100 ms apart give the views four seconds of simulated time to converge on
        // the held value.
        for (int i = 0; i < 40; i++) {
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(gravity, new float[] {x, y, z}).build());
            // Advancing the paused main looper runs the activity's posted work; without it the
            // text views would not change between readings.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void tiltShowsPitchAndLevelShowsLevel() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // The sensor is added before the activity is set up, so it is already listed when the
        // activity looks for sensors.
        sensors.addSensor(gravity);

        BubbleLevelActivity level = Robolectric.buildActivity(BubbleLevelActivity.class).setup().get();
        TextView pitch = level.findViewById(R.id.tvPitch);
        TextView roll = level.findViewById(R.id.tvRoll);
        TextView status = level.findViewById(R.id.tvLevelStatus);

        // Lying flat with the top edge raised by 10°.
        double a = Math.toRadians(10);
        // sin 10° ≈ 0.1736 and cos 10° ≈ 0.9848, so the vector is about (0, 1.703, 9.661): the
        // full 9.81 lies on y and z only, which keeps roll at zero.
        hold(sensors, gravity, 0f, (float) (9.81 * Math.sin(a)), (float) (9.81 * Math.cos(a)));
        // The degree sign is stripped before parsing, and 0.15° of tolerance allows for rounding
        // in the display.
        assertEquals(10.0, Double.parseDouble(pitch.getText().toString().replace("°", "")), 0.15);
        assertEquals(0.0, Double.parseDouble(roll.getText().toString().replace("°", "")), 0.15);
        assertEquals(level.getString(R.string.level_status_off), status.getText().toString());

        // Gravity straight down the z axis means the device lies flat, with pitch and roll both 0.
        hold(sensors, gravity, 0f, 0f, 9.81f);
        assertEquals(level.getString(R.string.level_status_near), status.getText().toString());
    }
}

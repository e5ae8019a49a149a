/*
 * Turns Android sensor events into a smoothed compass heading, tilt, accuracy readout and
 * field-strength readout for a CompassView and four TextViews. The constructor registers for the
 * rotation-vector sensor if one exists and records the result in hasRotVec. Rotation-vector events
 * give azimuth, pitch and roll directly. Accelerometer and magnetometer events update low-pass
 * filtered gravity and geomagnetic arrays, and call fallbackCompute only when hasRotVec is false.
 * Both paths set rawDegree and then call pushToCompass, which eases smoothDegree toward it and
 * picks the sector label.
 */
package compass.flashlight.speedometer.listeners;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.widget.TextView;

import kotlin.math.MathKt;

import compass.flashlight.speedometer.customview.CompassView;

import np.NPFog;

/**
 * Feeds the compass view with a smoothed heading:
 * – Primary: TYPE_ROTATION_VECTOR
 * – Fallback: low-pass filtered accelerometer + magnetometer via getRotationMatrix
 */
public final class MySensorEventListener implements SensorEventListener {

    private final Context      context;
    private final SensorManager sensorManager;
    private final CompassView  compassView;
    private final TextView     azimuthDegree, azimuthText, accuracyText, magneticFieldText;

    // Reusable arrays (avoid GC in hot path)
    private final float[] rotMatrix  = new float[9];
    private final float[] oriAngles  = new float[3];
    private final float[] gravity    = new float[3];
    private final float[] geomagnetic= new float[3];
    /**
     * The fallback path has its own buffers, so it never overwrites rotMatrix or oriAngles.
     */
    private final float[] fbRot      = new float[9];
    private final float[] fbIncl     = new float[9];
    private final float[] fbOri      = new float[3];

    /**
     * Each sample adds 1 - ALPHA = 0.08 of itself. gravity starts at zero, so a steady 9.8 reading
     * gives only 0.784 after the first event.
     */
    private static final float ALPHA = 0.92f;   // low-pass filter factor

    /**
     * Latest unsmoothed azimuth, kept in [0, 360).
     */
    private float rawDegree    = 0f;
    /**
     * Eased heading that persists between events; pushToCompass is its only writer.
     */
    private float smoothDegree = 0f;
    private boolean hasRotVec  = false;
    private String heading     = "";

    public MySensorEventListener(Context context, SensorManager sensorManager,
                                 CompassView compassView, TextView azimuthDegree,
                                 TextView azimuthText, TextView accuracyText,
                                 TextView magneticFieldText) {
        this.context          = context;
        this.sensorManager    = sensorManager;
        this.compassView      = compassView;
        this.azimuthDegree    = azimuthDegree;
        this.azimuthText      = azimuthText;
        this.accuracyText     = accuracyText;
        this.magneticFieldText= magneticFieldText;

        Sensor rv = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        hasRotVec = rv != null;
        if (hasRotVec) {
            sensorManager.registerListener(this, rv, SensorManager.SENSOR_DELAY_GAME);
            Log.d("COMPASS", "Using ROTATION_VECTOR (hardware fused, like iOS)");
        } else {
            Log.d("COMPASS", "No rotation vector — accel+mag fallback");
        }
    }

    /** Smooth angle moving through shortest arc. */
    private void pushToCompass() {
        // Wrapping diff into [-180, 180] makes the easing take the shortest arc. For smoothDegree
        // 355 and rawDegree 10, diff is -345, which wraps to 15, so smoothDegree moves to 357.25
        // instead of swinging back through 180.
        float diff = rawDegree - smoothDegree;
        if (diff >  180f) diff -= 360f;
        if (diff < -180f) diff += 360f;
        // Adding 360 before the second modulo keeps the result non-negative. For smooth 1 and raw
        // 340, diff wraps to -21, and 1 - 3.15 = -2.15 becomes 357.85.
        smoothDegree = ((smoothDegree + diff * 0.15f) % 360f + 360f) % 360f;

        int deg = (int) Math.floor(smoothDegree);
        // Eight 45-degree sectors centred on multiples of 45. A value on a shared boundary such as
        // 68 goes to the first branch that matches. North covers both ends of the circle.
        if      ((338f <= smoothDegree && smoothDegree <= 360f) || smoothDegree < 23f) heading = context.getString(NPFog.d(2140733467));
        else if (23f   <= smoothDegree && smoothDegree <= 68f ) heading = context.getString(NPFog.d(2140733466));
        else if (68f   <= smoothDegree && smoothDegree <= 113f) heading = context.getString(NPFog.d(2140733465));
        else if (113f  <= smoothDegree && smoothDegree <= 158f) heading = context.getString(NPFog.d(2140733463));
        else if (158f  <= smoothDegree && smoothDegree <= 203f) heading = context.getString(NPFog.d(2140733460));
        else if (203f  <= smoothDegree && smoothDegree <= 248f) heading = context.getString(NPFog.d(2140733462));
        else if (248f  <= smoothDegree && smoothDegree <= 293f) heading = context.getString(NPFog.d(2140733457));
        else if (293f  <= smoothDegree && smoothDegree <= 338f) heading = context.getString(NPFog.d(2140733461));
        else heading = "";
        // Only the floored integer degree reaches the view; heading stays in the field.
        compassView.setAzimuth_degree(deg);
    }

    /** Fallback: heading from accelerometer + magnetometer. */
    private void fallbackCompute() {
        // getRotationMatrix returns false when no matrix can be built, for example in free fall.
        // The previous heading and tilt then stay as they are.
        if (SensorManager.getRotationMatrix(fbRot, fbIncl, gravity, geomagnetic)) {
            SensorManager.getOrientation(fbRot, fbOri);
            rawDegree = (float) Math.toDegrees(fbOri[0]);
            // getOrientation gives azimuth in radians in [-π, π], so -90° maps to 270°.
            rawDegree = (rawDegree + 360f) % 360f;
            float pitch = (float) Math.toDegrees(fbOri[1]);
            float roll  = (float) Math.toDegrees(fbOri[2]);
            // Level meter: roll = left/right tilt, pitch = forward/back tilt
            compassView.setTilt(roll, pitch);
            pushToCompass();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only magnetometer accuracy is shown. Other sensors, and statuses outside LOW, MEDIUM and
        // HIGH, leave the text and colour unchanged.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            switch (accuracy) {
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    accuracyText.setText(context.getString(NPFog.d(2140733840)));
                    accuracyText.setTextColor(Color.RED);
                    compassView.setCompass_accuracy(1); break;
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    accuracyText.setText(context.getString(NPFog.d(2140733843)));
                    accuracyText.setTextColor(Color.YELLOW);
                    compassView.setCompass_accuracy(2); break;
                case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                    accuracyText.setText(context.getString(NPFog.d(2140733841)));
                    accuracyText.setTextColor(Color.GREEN);
                    compassView.setCompass_accuracy(3); break;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                // Just rotationMatrix + orientation — OS handles sensor fusion
                SensorManager.getRotationMatrixFromVector(rotMatrix, event.values);
                SensorManager.getOrientation(rotMatrix, oriAngles);
                // azimuth [deg], pitch oriAngles[1], roll oriAngles[2]
                rawDegree = (float) Math.toDegrees(oriAngles[0]);
                rawDegree = (rawDegree + 360f) % 360f;
                {
                    float pitch = (float) Math.toDegrees(oriAngles[1]);
                    float roll  = (float) Math.toDegrees(oriAngles[2]);
                    compassView.setTilt(roll, pitch);
                }
                pushToCompass();
                break;

            case Sensor.TYPE_ACCELEROMETER:
                // Exponential low-pass per axis. It damps jitter at the cost of lag in the
                // fallback heading.
                gravity[0] = ALPHA * gravity[0] + (1 - ALPHA) * event.values[0];
                gravity[1] = ALPHA * gravity[1] + (1 - ALPHA) * event.values[1];
                gravity[2] = ALPHA * gravity[2] + (1 - ALPHA) * event.values[2];
                // The fallback runs only without a rotation vector, so the two paths never both
                // drive rawDegree.
                if (!hasRotVec) fallbackCompute();
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic[0] = ALPHA * geomagnetic[0] + (1 - ALPHA) * event.values[0];
                geomagnetic[1] = ALPHA * geomagnetic[1] + (1 - ALPHA) * event.values[1];
                geomagnetic[2] = ALPHA * geomagnetic[2] + (1 - ALPHA) * event.values[2];
                // Magnitude of the raw, unfiltered field reading, which Android reports in
                // microtesla, rounded to an int. A reading of (30, 40, 0) gives 50.
                int gaussNo = MathKt.roundToInt((float) Math.sqrt(
                        event.values[0] * event.values[0] +
                                event.values[1] * event.values[1] +
                                event.values[2] * event.values[2]));
                compassView.setMagnetSweepAngle(gaussNo);
                magneticFieldText.setText(context.getString(NPFog.d(2140734972), gaussNo));
                // Above 60 the value turns red.
                magneticFieldText.setTextColor(gaussNo > 60 ? Color.RED : Color.GREEN);
                if (!hasRotVec) fallbackCompute();
                break;
        }
    }
}

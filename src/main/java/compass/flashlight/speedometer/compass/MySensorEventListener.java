/*
 * Turns accelerometer and magnetometer events into a compass reading and pushes it to a
 * CompassView and three text views. Each event is low-pass filtered into gravity or geomagnetic,
 * and both vectors feed a rotation matrix whose azimuth becomes degree, then an eight-way heading
 * label. Magnetometer events also update the field-strength display, and accuracy callbacks colour
 * the accuracy label. Filter and heading state lives in the instance, so one listener should
 * receive both sensor types.
 */
package compass.flashlight.speedometer.compass;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

class MySensorEventListener implements SensorEventListener {

    public static final float ALPHA = 0.97f;// smoothing factor: the higher ALPHA, the more previous readings outweigh the current one.

    TextView azimuth_degree,azimuth_text,tv_accuracy,tv_magnetic_field;

    CompassView compassView;

    Context mContext;

    Animation anim;




    /**
     * Running low-pass estimates of the two sensor vectors; they start at zero and approach real
     * values over many events because each event moves them only 3% of the way.
     */
    private final float[] gravity = new float[]{0, 0, 0};
    private final float[] geomagnetic = new float[]{0, 0, 0};


    private final float[] orientation = new float[]{0, 0, 0};

    /**
     * 3x3 rotation and inclination matrices in row-major order, refilled by getRotationMatrix on
     * every event.
     */
    private final float[] R = new float[9];
    private final float[] I = new float[9];


    /**
     * degree is the latest azimuth in [0, 360); currentDegree holds its negation, used as the
     * start angle of the next rotation.
     */
    private float currentDegree = 0f,degree = 0f;

    private String heading;

    public MySensorEventListener(Context context, SensorManager sensorManager, CompassView compass, TextView az_deg_tv, TextView az_text_tv, TextView  accuracy , TextView mag_tf){

        this.compassView = compass;
        this.mContext = context;
        this.azimuth_degree = az_deg_tv;
        this.azimuth_text = az_text_tv;
        this.tv_accuracy = accuracy;
        this.tv_magnetic_field = mag_tf;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

        // Only magnetometer accuracy is shown, mapped to levels 1 to 3 for the compass view; any
        // other status, such as unreliable, leaves the labels as they were.
        if(sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            switch (i) {
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    Log.d("ACCURACY", "LOW");
                    tv_accuracy.setText("Low");
                    tv_accuracy.setTextColor(Color.RED);
                    compassView.setCompass_accuracy(1);
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    Log.d("ACCURACY", "MEDIUM");
                    tv_accuracy.setText("Medium");
                    tv_accuracy.setTextColor(Color.YELLOW);
                    compassView.setCompass_accuracy(2);
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                    Log.d("ACCURACY", "HIGH");
                    tv_accuracy.setText("High");
                    tv_accuracy.setTextColor(Color.GREEN);
                    compassView.setCompass_accuracy(3);
                    break;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER){


            final float x = sensorEvent.values[0];
            final float y = sensorEvent.values[1];
            final float z = sensorEvent.values[2];



            float xaxis = sensorEvent.values[0];
            // Exponential smoothing: starting from 0, a steady reading of 9.8 gives 0.294 after
            // one event and about 5.3 after 25.
            gravity[0] = ALPHA * gravity[0] + (1 - ALPHA) * sensorEvent.values[0];
            gravity[1] = ALPHA * gravity[1] + (1 - ALPHA) * sensorEvent.values[1];
            gravity[2] = ALPHA * gravity[2] + (1 - ALPHA) * sensorEvent.values[2];


        }




        if(sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){

            geomagnetic[0] = ALPHA * geomagnetic[0] + (1 - ALPHA) * sensorEvent.values[0];
            geomagnetic[1] = ALPHA * geomagnetic[1] + (1 - ALPHA) * sensorEvent.values[1];
            geomagnetic[2] = ALPHA * geomagnetic[2] + (1 - ALPHA) * sensorEvent.values[2];

            // The larger of the z and y components is shown as field strength in microtesla; for z
            // = -45.6 and y = 20 the label reads "46μT" in green, and above 60 it turns red.
            if(Math.abs(geomagnetic[2]) > Math.abs(geomagnetic[1])) {
                compassView.setMagnetSweepAngle(Math.round(Math.abs(geomagnetic[2])));
                tv_magnetic_field.setText(Math.round(Math.abs(geomagnetic[2]))+"μT");
                if (Math.round(Math.abs(geomagnetic[2])) > 60) {
                    tv_magnetic_field.setTextColor(Color.RED);
                } else {
                    tv_magnetic_field.setTextColor(Color.GREEN);
                }
            }
            else
            {
                compassView.setMagnetSweepAngle(Math.round(Math.abs(geomagnetic[1])));
                tv_magnetic_field.setText(Math.round(Math.abs(geomagnetic[1]))+"μT");

                if(Math.round(Math.abs(geomagnetic[1])) > 60){
                    tv_magnetic_field.setTextColor(Color.RED);
                }
                else{
                    tv_magnetic_field.setTextColor(Color.GREEN);
                }
            }

        }


        if(gravity != null && geomagnetic!=null) {




            // On a false return, degree keeps its previous value, so the heading code below
            // repeats the last good reading.
            if (SensorManager.getRotationMatrix(R, I, gravity, geomagnetic)) {

                SensorManager.getOrientation(R, orientation);

                //orientation contains azimuth, pitch and roll
                degree = (float) Math.toDegrees(orientation[0]);

                // toDegrees yields -180 to 180; adding 360 and taking the remainder maps it to [0,
                // 360), so -90 becomes 270.
                degree = (degree + 360) % 360;


                RotateAnimation ra = new RotateAnimation(
                        currentDegree,
                        -degree,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f);

                // how long the animation will take place
                ra.setDuration(500);

                // keep the final state after the animation ends
                ra.setFillAfter(true);

                currentDegree = -degree;

            }
        }
        // Eight 45-degree sectors centred on the compass points, with north wrapping across 0; for
        // example 300 falls in [293, 338) and shows north-west.
        if (degree >= 338 || degree < 23) {
            heading = mContext.getResources().getString(compass.flashlight.speedometer.R.string.compass_heading_n);
        } else if (degree >= 23 && degree < 68) {
            heading = mContext.getResources().getString(compass.flashlight.speedometer.R.string.compass_heading_ne);
        } else if (degree >= 68 && degree < 113) {
            heading = mContext.getResources().getString(compass.flashlight.speedometer.R.string.compass_heading_e);
        } else if (degree >= 113 && degree < 158) {
            heading = mContext.getResources().getString(compass.flashlight.speedometer.R.string.compass_heading_se);
        } else if (degree >= 158 && degree < 203) {
            heading = mContext.getResources().getString(compass.flashlight.speedometer.R.string.compass_heading_s);
        } else if (degree >= 203 && degree < 248) {
            heading = mContext.getResources().getString(compass.flashlight.speedometer.R.string.compass_heading_sw);
        } else if (degree >= 248 && degree < 293) {
            heading = mContext.getResources().getString(compass.flashlight.speedometer.R.string.compass_heading_w);
        } else if (degree >= 293 && degree < 338) {
            heading = mContext.getResources().getString(compass.flashlight.speedometer.R.string.compass_heading_nw);
        }

        compassView.setAzimuth_degree((int) Math.floor(degree));
        azimuth_text.setText(heading);
        // Math.floor returns a double, so this label reads like "271.0", while the compass view
        // gets the int 271.
        azimuth_degree.setText(String.valueOf(Math.floor(degree)));




    }
}

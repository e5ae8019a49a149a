/*
 * Runs a GPS speedometer screen: Play services location fixes arrive in onLocationChanged, which
 * converts the speed from m/s to km/h or mi/h, tracks the maximum and, while a trip is running,
 * adds up the distance between successive fixes, pushing these values to the MySpeedoViewBluish
 * dial. The start button toggles isRunning and drives a Chronometer whose tick handler turns
 * elapsed milliseconds into an HH:MM:SS string for both the timer view and the dial. The unit
 * switch and a stored preference set isMiles, which onLocationChanged reads on each fix. A compass
 * listener is registered on resume and removed on pause, and a background task counts seconds
 * spent at zero speed.
 */
package compass.flashlight.speedometer.speedometer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.suke.widget.SwitchButton;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.PrefUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SpeedoMeterMain extends Activity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener
{
    /**
     * lStart is the previous fix and lEnd the newest; the first fix sets both to the same
     * location, so the first distance step is zero.
     */
    Location lStart, lEnd;
    private final Context mContext = SpeedoMeterMain.this;
    MySpeedoViewBluish pointerSpeedometer;
    SwitchButton switch_speed_unit;
    TextView tv_time_label;
    private LocationRequest mLocationRequest;
    /**
     * Elapsed trip time in milliseconds; the tick handler updates it only while running and keeps
     * it frozen while paused, and onClick uses it to rebase the chronometer.
     */
    private long time;
    /**
     * True between a start tap and the next pause or reset; it gates time updates and distance
     * accumulation.
     */
    private boolean isRunning;
    private Chronometer tvTime;
    private ImageView ivSpeedMeterReset;
    private ImageView ivSpeedMetreStart;
    Location mCurrentLocation;
    private ConstraintLayout llSpeedoMeter;
    private GoogleApiClient mGoogleApiClient;
    private TextView tvGPsNotFixed;
    /**
     * Current unit choice, loaded from the preference in onCreate and changed by the switch
     * through setunits.
     */
    private boolean isMiles;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PrefUtils prefUtils = new PrefUtils(mContext);
        String lang = prefUtils.getStringFromPreference(PrefUtils.KEY_LANGUAGE,"en");

        // The stored language code, defaulting to "en", is applied to the resources before
        // setContentView so the inflated layout uses that locale's strings.
        Locale locale = new Locale(lang);
        Configuration config = mContext.getResources().getConfiguration();
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
        setContentView(R.layout.activity_speedo_meter_main);
        isMiles =  prefUtils.getBooleanFromPreference(PrefUtils.KEY_SPEED_UNIT,false);
        // Called again after the Play services setup below, so the views and listeners are bound
        // twice; the unit switch and labels start from isMiles each time.
        initilizecontrols();

        // When Play services are missing, no client is built, so onStart never connects and no
        // location fixes arrive; the dial keeps its initial values.
        if (googelPlayAvailable()) {
            buildGoogleApiClient();
            createLocationRequest();
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.google_play_services_error), Toast.LENGTH_SHORT).show();
        }
        initilizecontrols();

    }

    /**
     * Binds the views, attaches click and tick handlers, sets the timer text to 00:00:00, disables
     * the start button and applies isMiles to the switch and dial.
     */
    public void initilizecontrols() {
        pointerSpeedometer = (MySpeedoViewBluish) findViewById(R.id.pointerSpeedometer);
        switch_speed_unit = (SwitchButton) findViewById(R.id.switch_speed_unit);
        tvTime = (Chronometer) findViewById(R.id.tvTime);
        tv_time_label = (TextView) findViewById(R.id.tv_time_label);
        tvGPsNotFixed = (TextView) findViewById(R.id.tvGPSNotFixed);
        ivSpeedMetreStart = (ImageView) findViewById(R.id.ivSpeedStart);
        ivSpeedMeterReset = (ImageView) findViewById(R.id.ivSpeedReset);
        // Both buttons route to onClick, which switches on the view id.
        ivSpeedMetreStart.setOnClickListener(this);
        ivSpeedMeterReset.setOnClickListener(this);
        tvTime.setText("00:00:00");
        timecalculator();
        // The start button stays disabled and half transparent until onLocationChanged receives a
        // fix that has a speed.
        ivSpeedMetreStart.setEnabled(false);
        ivSpeedMetreStart.setAlpha(.5f);
        switch_speed_unit.setChecked(isMiles);
        setunits(isMiles);
        switch_speed_unit.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    Log.d("MYTAG", "onCheckedChanged: " + isChecked);
                    setunits(isChecked);
            }
        });
    }

    /**
     * Changes the labels and dial mode, and stores the unit in the isMiles field read by
     * onLocationChanged.
     */
    public void setunits(boolean isMiles)
    {
        this.isMiles = isMiles;
        if (isMiles)
        {
            SPEED_UNIT = "mi/h";
            distance_unit = "mi";
            pointerSpeedometer.setMiles(true);
            pointerSpeedometer.setSPEED_UNIT(SPEED_UNIT);
            pointerSpeedometer.setDistance_unit(distance_unit);
        } else
        {
            SPEED_UNIT = "km/h";
            distance_unit = "km";
            pointerSpeedometer.setMiles(false);
            pointerSpeedometer.setSPEED_UNIT(SPEED_UNIT);
            pointerSpeedometer.setDistance_unit(distance_unit);
        }
    }

    public void timecalculator()
    {
        // The chronometer ticks about once a second after start() and keeps ticking while paused,
        // because pausing does not stop it; only resetData stops it.
        tvTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            // Blink phase for the paused display; it lives in this listener instance, so binding
            // the listener again restarts it at true.
            boolean isPair = true;

            @Override
            public void onChronometerTick(Chronometer arg0) {
                if (isRunning)
                {
                    // Elapsed time is derived from the chronometer base, which onClick set so that
                    // previously accumulated time carries over.
                    time = SystemClock.elapsedRealtime() - arg0.getBase();
                    setTime(time);
                    pointerSpeedometer.setmTravelseconds((int) Math.abs(time / 1000));
                }
                else
                {
                    time = getTime();
                }

                // Splits milliseconds into fields, e.g. 3725000 ms is 3725 s: hours 1, minutes 62
                // - 60 = 2, seconds 3725 - 3600 - 120 = 5, shown as 01:02:05.
                int hours = (int) ((time / 1000) / 3600);
                int minutes = (int) (((time / 1000) / 60) - (hours * 60));
                int seconds = (int) ((time / 1000) - (hours * 3600) - (minutes * 60));
                String sHour = "00";
                // Values below ten get a leading zero; hours at or above 100 simply print with
                // more digits.
                if (hours < 10)
                {
                    sHour = "0" + hours;
                }
                else
                {
                    sHour = hours + "";
                }

                String sMinute = "00";
                if (minutes < 10)
                {
                    sMinute = "0" + minutes;
                }
                else
                {
                    sMinute = minutes + "";
                }

                String sSecond = "00";
                if (seconds < 10)
                {
                    sSecond = "0" + seconds;
                }
                else
                {
                    sSecond = seconds + "";
                }

                arg0.setText(sHour + ":" + sMinute + ":" + sSecond);
                if (isRunning)
                {
                    arg0.setText(sHour + ":" + sMinute + ":" + sSecond);
                    pointerSpeedometer.setTime(sHour + ":" + sMinute + ":" + sSecond);
                }
                // while paused, the time blinks by alternating between the value and an empty text
                else if (isPair)
                {
                    isPair = false;
                    arg0.setText(sHour + ":" + sMinute + ":" + sSecond);
                    pointerSpeedometer.setTime(sHour + ":" + sMinute + ":" + sSecond);
                }
                else
                {
                    isPair = true;
                    arg0.setText("");
                    pointerSpeedometer.setTime("");
                }
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // Location updates start only after the client connects, which onStart triggers.
        startLocationUpdates();
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        // Retries the connection right away on each failure.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Latest speed in km/h, also polled from the worker thread in isStillStopped.
     */
    double currentspeed = 0.0;
    /**
     * Kilometres per mile; km values are divided by it to get miles.
     */
    private final double KMTOMILES = 1.609;
    private String SPEED_UNIT = "km/h";
    private String distance_unit = "km";

    @Override
    public void onLocationChanged(Location location)
    {
        mCurrentLocation = location;
        if (lStart == null)
        {
            lStart = location;
            lEnd = location;
        }
        else
        {
            lEnd = location;
        }

        if (mCurrentLocation.hasAccuracy())
        {
            SpannableString span1 = new SpannableString(String.format("%.0f", mCurrentLocation.getAccuracy()) + "m");
            span1.setSpan(new RelativeSizeSpan(0.75f), span1.length() - 1, span1.length(), 0);
            // Accuracy in metres is rounded to a whole number before going to the dial.
            pointerSpeedometer.setACCURACY(String.format("%.0f", mCurrentLocation.getAccuracy()));
        }
        if (mCurrentLocation.hasSpeed())
        {
            // Location speed is in metres per second; times 3.6 gives km/h, e.g. 5 m/s is 18 km/h,
            // or 18 / 1.609 ≈ 11.19 mi/h when isMiles is set.
            currentspeed = mCurrentLocation.getSpeed() * 3.6;
            double getmaxspeed = getMaxSpeed(currentspeed);
            // Max speed is kept in km/h, floored to one decimal, converted to miles when needed,
            // then cut to an int for the dial.
            getmaxspeed = ((Math.floor(Math.abs(getmaxspeed) * 10)) / 10);
            // For example, a max of 18.37 km/h floors to 18.3, and in miles 18.3 / 1.609 ≈ 11.37
            // becomes 11 on the dial.
            pointerSpeedometer.setMAX_SPEED((int) Math.abs(isMiles ? getmaxspeed / KMTOMILES : getmaxspeed));
            if (!isMiles) {
                pointerSpeedometer.setCURRENT_SPEED((float) Math.abs(currentspeed));
            } else {
                double miles = currentspeed / KMTOMILES;
                pointerSpeedometer.setCURRENT_SPEED((float) Math.abs(miles));
            }
            ivSpeedMetreStart.setVisibility(View.VISIBLE);
            ivSpeedMetreStart.setEnabled(true);
            // A fix reporting exactly zero speed starts a task that counts the seconds until the
            // speed rises again.
            if(mCurrentLocation.getSpeed()==0f)
            {
                new isStillStopped().execute();
            }
            ivSpeedMetreStart.setAlpha(1f);

            // Distance accrues only while running; the advance of lStart keeps each step measured
            // from the previous fix only.
            if (isRunning())
            {
                if (!isMiles) {
                    // distanceTo returns metres, e.g. a 250 m step adds 0.25 km, or 0.25 / 1.609 ≈
                    // 0.155 mi.
                    distance += (lStart.distanceTo(lEnd) / 1000.0);
                } else {
                    distance += (lStart.distanceTo(lEnd) / 1000.0) / KMTOMILES;
                }
                lStart = lEnd;
                // Rounds to two decimals for the dial; the format uses a fixed decimal point so
                // parseDouble can read it.
                pointerSpeedometer.setDistance(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(distance)));
            }
            else
            {
                // While paused, lStart still moves to the newest fix, so movement during the pause
                // is never added once the trip resumes.
                lStart = lEnd;
                // While not running, every fix with speed also starts a counting task.
                new isStillStopped().execute();
                Log.d("RUNNINGTAG", "onLocationChanged: Running54");
            }
        }
        else
        {
            // A fix without speed returns the screen to the paused state and hides the start and
            // reset buttons until a fix with speed arrives; the chronometer itself is not stopped.
            ivSpeedMetreStart.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
            setRunning(false);
            Log.d("RUNNINGTAG", "onLocationChanged: Running1");
            ivSpeedMetreStart.setVisibility(View.GONE);
            ivSpeedMeterReset.setVisibility(View.INVISIBLE);
            ivSpeedMetreStart.setEnabled(false);
            ivSpeedMetreStart.setAlpha(.5f);
        }

    }

    private boolean googelPlayAvailable() {
        // Returns true only for SUCCESS; otherwise it shows either the Play services resolution
        // dialog or a toast and returns false.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        } else if (googleApiAvailability.isUserResolvableError(result)) {
            Dialog dialog = googleApiAvailability.getErrorDialog(this, result, 0);
            dialog.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.google_play_services_error),  Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }
    private void createLocationRequest() {
        // Builds a high-accuracy request every 3 seconds with a 10 m minimum displacement and
        // keeps it in mLocationRequest.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(10f);
    }
    private void startLocationUpdates() {
        // Requests a high-accuracy fix about every second, with this activity as the listener.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        // Updates are requested if either fine or coarse permission is granted; with neither, the
        // method returns without requesting anything.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        else {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the disconnect in onStop, so updates flow only while the activity is started;
        // each reconnect calls onConnected and requests updates again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // mGoogleApiClient stays null when Play services are unavailable, so it is checked here
        // and in onDestroy.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();

        }

    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Ends the polling loop of any running isStillStopped task at its next check.
        destroyed = true;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();
        }
    }
    /**
     * Static, so the trip distance outlives this activity instance; resetData zeroes the dial
     * and this field.
     */
    static double distance;

    /**
     * Highest speed seen in km/h since the last reset.
     */
    private double maxspeed = 0;
    private double avgspeed = 0;

    public double getMaxSpeed(double speed) {

        // Max speed only grows here; resetData clears it.
        if (speed >=maxspeed) {
            maxspeed = speed;
        }

        return maxspeed;
    }

    public double getAvgSpeed(double distance, final long time)
    {
        // Follows double division: a time of 0 gives an infinite result, or NaN when distance is
        // also 0.
        avgspeed = distance / time;
        return avgspeed;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivSpeedReset:
                resetData();
                break;
            case R.id.ivSpeedStart:
                if (!isRunning())
                {
                    ivSpeedMetreStart.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
                    // Rebasing by the stored time resumes the count, e.g. after 90000 ms the base
                    // becomes now minus 90 s and the tick handler continues from 00:01:30.
                    tvTime.setBase(SystemClock.elapsedRealtime() - getTime());
                    tvTime.start();
                    // Reset is hidden while running and shown again on pause.
                    ivSpeedMeterReset.setVisibility(View.INVISIBLE);
                    setRunning(true);
                    pointerSpeedometer.setIS_SPEEDPMETER_RUNNING(true);
                }
                else
                {
                    // Pausing only clears isRunning; the chronometer keeps ticking so the frozen
                    // time blinks.
                    ivSpeedMetreStart.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
                    ivSpeedMeterReset.setVisibility(View.VISIBLE);
                    setRunning(false);
                    Log.d("RUNNINGTAG", "onLocationChanged: Running2");
                }
                break;
        }
    }

    /**
     * Zeroes the trip time, distance and max speed plus the matching dial values, and leaves the
     * start button showing play.
     */
    private void resetData() {
        ivSpeedMetreStart.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
        ivSpeedMeterReset.setVisibility(View.GONE);
        setRunning(false);
        Log.d("RUNNINGTAG", "onLocationChanged: Running3");
        // Stops the chronometer, so the tick handler no longer runs until the next start.
        tvTime.stop();
        time = 0;
        tvTime.setText("00:00:00");
        distance = 0;
        maxspeed = 0;
        pointerSpeedometer.setAVG_SPEED(0);
        pointerSpeedometer.setDistance(0.0);
        pointerSpeedometer.setMAX_SPEED(0);
        pointerSpeedometer.setTime("00:00:00");
        pointerSpeedometer.setIS_SPEEDPMETER_RUNNING(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d("Robin", "onResume: Hello");
        // Registered again on each resume because onPause unregisters it.
        compassChechking();
    }

    private SensorManager sensorManager;
    private SensorEventListener eListener;
    private long timeStopped = 0;
    private volatile boolean destroyed = false;

    public void setTimeStopped(long timeStopped)
    {
        // Adds to the running total rather than replacing it, so each finished task contributes
        // its seconds.
        this.timeStopped += timeStopped;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same feature check as compassChechking, so only a listener that was registered is
        // removed.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            sensorManager.unregisterListener(eListener);
        }
    }

    private void compassChechking() {
        // Without a compass feature, the dialog is shown on every resume and no sensor listener
        // exists.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SpeedoMeterMain.this);
            alertDialog.setTitle(getResources().getString(R.string.app_name));
            alertDialog.setMessage(getResources().getString(R.string.compass_not_supported));
            alertDialog.create().show();
        } else {
            Sensor accelerometer = null;
            Sensor magnetometer = null;

            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

            if (sensorManager != null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }

            if (sensorManager != null) {
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }

            // A new listener is created on each resume and receives both accelerometer and
            // magnetic readings at UI rate.
            eListener = new SpeedoMeterCompassListener(mContext, sensorManager, pointerSpeedometer);
            sensorManager.registerListener(eListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(eListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    // Counts the seconds the speed stays at zero and adds them to the stopped time
    class isStillStopped extends AsyncTask<Void, Integer, String>
    {
        /**
         * Polls currentspeed once a second on a worker thread until a later fix sets it above
         * zero or the activity is destroyed; the result string is ignored and only timer is used.
         */
        int timer=0;
        /**
         * Sleeps one second per iteration while speed is zero; an interrupt ends the loop early,
         * and the seconds counted so far are still passed on.
         */
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // destroyed is volatile so this worker thread sees the write made in onDestroy.
                while(currentspeed==0.0 && !destroyed) {
                    Thread.sleep(1000);
                    timer++;
                }
                return "return object when task is finished";
            } catch (InterruptedException e) {
                return "The sleep operation failed";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after the loop ends, adding the counted seconds through
            // setTimeStopped.
            setTimeStopped(timer);
        }
    }
}

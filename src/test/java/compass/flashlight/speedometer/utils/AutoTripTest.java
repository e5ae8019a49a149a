/*
 * Checks automatic trip recording under Robolectric: activity-transition intents go to
 * AutoTripTransitionReceiver, the service it requests is started by hand from the captured intent,
 * GPS fixes are simulated, and the stored trip is read back through TripDBHelper. One test stops
 * the service through the receiver's exit transition. The other sends no exit and relies on the
 * service stopping itself once the fixes stop moving. Fix times are given in milliseconds and
 * mirrored into the elapsed-realtime clock.
 */
package compass.flashlight.speedometer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Automatic trips: an in-vehicle enter starts the recorder, the exit stores the drive. */
@RunWith(RobolectricTestRunner.class)
public class AutoTripTest {

    /**
     * Wraps one IN_VEHICLE event of the given enter or exit type in the intent form the receiver
     * reads.
     */
    static Intent transition(Context context, int transitionType) {
        ActivityTransitionResult result = new ActivityTransitionResult(Collections.singletonList(
                new ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, transitionType, 0L)));
        return result.putInto(new Intent(context, AutoTripTransitionReceiver.class));
    }

    /**
     * Only latitude varies, while longitude stays 2.0. A step of 0.01 degree between two fixes is
     * therefore about 1.11 km north, since a degree of latitude spans roughly 111 km.
     * elapsedRealtimeNanos is the time in ms × 1,000,000, so 61_000 ms becomes 61_000_000_000 ns.
     */
    static Location fix(double lat, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(2.0);
        location.setAccuracy(5f);
        location.setSpeed(15f);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1_000_000L);
        return location;
    }

    /** Fine location granted and the GPS provider on. */
    static ShadowLocationManager gpsAllowed(Application app) {
        // Granted and enabled before any service is created in these tests.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    @Test
    public void inVehicleEnterStartsRecordingAndExitStoresTheTrip() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = gpsAllowed(app);
        AutoTripTransitionReceiver receiver = new AutoTripTransitionReceiver();

        receiver.onReceive(app, transition(app, ActivityTransition.ACTIVITY_TRANSITION_ENTER));
        // Robolectric records started services instead of running them, so the intent is taken
        // here and fed to a ServiceController by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(AutoTripRecordingService.class.getName(), start.getComponent().getClassName());

        // Start id 1 here and 2 for the stop below, as two successive start requests would be
        // numbered.
        ServiceController<AutoTripRecordingService> service =
                Robolectric.buildService(AutoTripRecordingService.class, start).create().startCommand(0, 1);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, service.get().getForegroundServiceType());
        // About 1.1 km north over a minute.
        gps.simulateLocation(fix(48.0, 1_000L));
        // The system clock is advanced by a minute, so the second fix arrives 60 s later by that
        // clock too, matching its 61_000 ms timestamp.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        gps.simulateLocation(fix(48.01, 61_000L));
        ShadowLooper.idleMainLooper();

        receiver.onReceive(app, transition(app, ActivityTransition.ACTIVITY_TRANSITION_EXIT));
        Intent stop = shadowOf(app).getNextStartedService();
        // The exit transition sends ACTION_STOP to the service that is already recording rather
        // than starting a new recording.
        assertEquals(AutoTripRecordingService.ACTION_STOP, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);

        TripDBHelper db = new TripDBHelper(app);
        try (Cursor c = db.getAllTrips()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("is_auto")));
            // The 0.01 km tolerance covers the exact length of 0.01 degree of latitude around 1.11
            // km.
            assertEquals(1.11, c.getDouble(c.getColumnIndexOrThrow("distance_km")), 0.01);
        }
        db.close();
    }

    @Test
    public void aParkedVehicleStillSendingFixesStoresTheTripAfterTenIdleMinutes() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = gpsAllowed(app);
        // Started directly with a plain intent, without the receiver, so recording begins as it
        // would on an enter.
        ServiceController<AutoTripRecordingService> service = Robolectric.buildService(AutoTripRecordingService.class,
                new Intent(app, AutoTripRecordingService.class)).create().startCommand(0, 1);
        gps.simulateLocation(fix(48.0, 1_000L));
        // idleMainLooper with a duration advances the clock and runs every task due within that
        // time.
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        gps.simulateLocation(fix(48.01, 61_000L));
        // Parked: the same point every minute for eleven minutes.
        for (int minute = 2; minute <= 12; minute++) {
            ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
            // Eleven fixes at the last moving point, from 121_000 ms to 721_000 ms. The last one
            // lies 660 s, or eleven minutes, after the final move at 61_000 ms, beyond the ten
            // idle minutes in the test's name.
            gps.simulateLocation(fix(48.01, minute * 60_000L + 1_000L));
        }

        // No exit transition was sent, so the stop can only have come from the service itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        TripDBHelper db = new TripDBHelper(app);
        try (Cursor c = db.getAllTrips()) {
            assertEquals(1, c.getCount());
        }
        db.close();
    }
}

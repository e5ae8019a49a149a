/*
 * Simulates a reboot by calling BootRearmReceiver directly with auto-trip detection on and one
 * stored waypoint. It proves re-registration by asking for the receiver's PendingIntents with
 * FLAG_NO_CREATE, then fires the waypoint alert by hand and checks the single arrival notification
 * it produces.
 */
package compass.flashlight.speedometer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** After a reboot: auto-trip transitions are registered again and saved waypoints alert on arrival. */
@RunWith(RobolectricTestRunner.class)
public class BootRearmTest {

    @Test
    public void bootRearmsTransitionsAndWaypointAlerts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted first, because re-arming proximity alerts is location work.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without this preference on, there would be no auto-trip transitions to re-register.
        new PrefUtils(app).saveBoolean("key_auto_trip_detection", true);
        WaypointStore.add(app, new Waypoint("Camp", 46.5, 7.9));

        new BootRearmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, so a
        // non-null result proves the receiver registered one; matching depends on the same request
        // code 0 and target component.
        assertNotNull(PendingIntent.getBroadcast(app, 0, new Intent(app, AutoTripTransitionReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
        PendingIntent alert = PendingIntent.getBroadcast(app, 0,
                new Intent(app, WaypointGeofenceManager.ProximityReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull(alert);

        // The platform fires the alert with the entering flag when the device comes within range.
        alert.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        // Lets the queued broadcast reach the receiver before notifications are inspected.
        ShadowLooper.idleMainLooper();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
        // android.text is the notification's EXTRA_TEXT key, which must carry the waypoint's name.
        assertEquals("Arriving at Camp", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
    }
}

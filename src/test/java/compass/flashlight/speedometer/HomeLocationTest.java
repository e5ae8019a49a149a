/*
 * Checks that the home screen shows the coordinates of the platform's location readings and, when
 * every provider is off, offers the GPS sheet. Robolectric's ShadowLocationManager enables or
 * disables providers and feeds locations. The activity is built afterwards, so it starts against
 * that state. awaitText pumps the main looper until the view model's result reaches the text
 * views.
 */
package compass.flashlight.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import compass.flashlight.speedometer.presentation.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Home's place card through the location stand-in: the fused client hands on to the platform
 * LocationManager, whose fixes Robolectric's shadow supplies; with location off, the GPS sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLocationTest {

    /**
     * Gives each location an accuracy and current wall-clock and elapsed-realtime times, so it
     * carries the fields of a fresh reading.
     */
    static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** Runs the main looper until the text shows (the view model works on a background thread). */
    static void awaitText(TextView view, String expected) throws InterruptedException {
        // At most 200 rounds with a 20 ms sleep each, about four seconds, before the assertion
        // reports whatever text is shown.
        for (int i = 0; i < 200 && !expected.contentEquals(view.getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(expected, view.getText().toString());
    }

    @Test
    public void homeShowsTheFixOfTheLocationProvider() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before the activity starts, so its location requests are
        // permitted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations =
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last known fix: Berne.
        locations.simulateLocation(fix(46.9480, 7.4474));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView lat = home.findViewById(R.id.tvHomeCoordLat);
        TextView lng = home.findViewById(R.id.tvHomeCoordLng);
        awaitText(lat, "46.9480");
        // Latitude is awaited and longitude is then checked at once, so both must come from the
        // same location.
        assertEquals("7.4474", lng.getText().toString());

        // The next fix answers home's request for the current location: Lisbon.
        locations.simulateLocation(fix(38.7223, -9.1393));
        awaitText(lat, "38.7223");
        assertEquals("-9.1393", lng.getText().toString());
    }

    @Test
    public void withLocationOffTheSheetOpensTheLocationSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations =
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // With GPS and network both disabled, the latest dialog after setup is expected to be the
        // GPS sheet.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btnGpsSettings).performClick();
        // The button must close the sheet as well as start the location-settings screen.
        assertFalse(sheet.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }
}

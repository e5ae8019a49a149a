/*
 * Robolectric tests for MyLocation. openWithFix grants fine location, enables the GPS provider,
 * builds the activity and only then simulates one fix, so the fix arrives through the activity's
 * own listener. The first test cycles the coordinate format button. The second saves the fix
 * through the name dialog, waits for the database write to reach the count view, then follows the
 * started intent into SavedLocationsActivity. After each test, SavedLocationsTest's teardown
 * closes and clears the shared AppDatabase instance.
 */
package compass.flashlight.speedometer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.AppDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** My location: a GPS fix shows in decimal and DMS forms; saving it lists it in saved locations. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    @After
    public void closeDatabase() throws Exception {
        // Reuses the reflection-based teardown, so the next test opens a new database instead of
        // the one this test wrote to.
        new SavedLocationsTest().closeDatabase();
    }

    static String text(MyLocation a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens MyLocation and feeds it a GPS fix at 46.5, 7.9 through the platform LocationManager. */
    static MyLocation openWithFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and provider are set before the activity is built, so they are already in
        // place during its setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MyLocation a = Robolectric.buildActivity(MyLocation.class).setup().get();
        ShadowLooper.idleMainLooper();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.5);
        fix.setLongitude(7.9);
        fix.setAltitude(1200.0);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        // Idling delivers the simulated fix to the activity before it is returned.
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void locationShowsInDecimalAndDms() {
        MyLocation a = openWithFix();
        // Six decimals each: "46.500000, 7.900000" in a locale with a dot separator.
        assertEquals(String.format("%.6f, %.6f", 46.5, 7.9), text(a, R.id.tvDecimal));
        assertEquals("1200 m", text(a, R.id.tvAltitude));
        // The map is put into its container after the first frame.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.my_location_map) instanceof SupportMapFragment);

        // The format button moves on to degrees, minutes and seconds.
        a.findViewById(R.id.layoutFormat).performClick();
        ShadowLooper.idleMainLooper();
        // 46.5° is 46°30'00.00"N and 7.9° is 7°54'00.00"E, because 0.9 × 60 = 54 minutes.
        assertEquals(String.format("%d°%02d'%05.2f\"%s, %d°%02d'%05.2f\"%s", 46, 30, 0.0, "N", 7, 54, 0.0, "E"),
                text(a, R.id.tvDecimal));

        // On to the Plus Code (fifth format): 46.5, 7.9 lies on a cell's corner.
        for (int i = 0; i < 3; i++) a.findViewById(R.id.layoutFormat).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("8FR9GW22+22, Plus Code", text(a, R.id.tvDecimal));
    }

    @Test
    public void savedLocationIsListedInSavedLocations() {
        MyLocation a = openWithFix();
        a.findViewById(R.id.btnSavePoint).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        ((EditText) d.findViewById(R.id.etSaveLocationName)).setText("Here");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The count under "Saved locations" follows the stored rows.
        SavedLocationsTest.await(() -> text(a, R.id.tvCount).equals(a.getString(R.string.s_2140734940, 1)));

        a.findViewById(R.id.layoutSaved).performClick();
        // The click only records the intent; the test builds the list activity from that intent
        // itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SavedLocationsActivity.class.getName(), next.getComponent().getClassName());
        SavedLocationsActivity list = Robolectric.buildActivity(SavedLocationsActivity.class, next).setup().get();
        SavedLocationsTest.await(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView rv = SavedLocationsTest.list(list);
        // The saved row lists the name typed in the dialog and the fix in six-decimal form.
        assertEquals("Here", ((TextView) rv.getChildAt(0).findViewById(R.id.tvSavedLocationName)).getText().toString());
        assertEquals("46.500000, 7.900000",
                ((TextView) rv.getChildAt(0).findViewById(R.id.tvSavedLocationCoords)).getText().toString());
    }
}

/*
 * Exercises the manual-location list and its editor under Robolectric, backed by the Room
 * singleton ManualLocationDatabase. A last known GPS location is set through the shadow
 * LocationManager. Places are added by clicking the list's add button, building the editor from
 * the intent the list requested, and saving; row counts are then read on a background thread. One
 * test makes the list reload, lays out its RecyclerView and picks the first row, checking the
 * result intent and the stored active id. Another opens the editor on an existing place and checks
 * its radius.
 */
package compass.flashlight.speedometer.tools.peldetec.location;

import static compass.flashlight.speedometer.tools.peldetec.GeoPhotoTest.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Manual locations: places are added (a second one of the same name is refused) and one is picked. */
@RunWith(RobolectricTestRunner.class)
public class ManualLocationsTest {

    @After
    public void closeDatabase() {
        // The database is a static singleton, so it is closed and cleared after each test. The
        // next getInstance call then builds a new one instead of handing back a closed instance.
        ManualLocationDatabase db = ManualLocationDatabase.INSTANCE;
        if (db != null) db.close();
        ManualLocationDatabase.INSTANCE = null;
    }

    static void setLastLocation(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted here too, so callers need no other setup before a screen reads
        // the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sets only the last known location, not a stream of updates, so a screen reading
        // getLastKnownLocation sees this point.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens the editor the list's add button asks for, names the place and taps save. */
    static AddLocationsManually addPlace(ManualLocations list, String name) {
        list.findViewById(R.id.float_add_location).performClick();
        // The list starts the editor for a result. The intent it asked for is taken from the
        // shadow, and the editor is built from it by hand.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        AddLocationsManually editor = Robolectric.buildActivity(AddLocationsManually.class, open).setup().get();
        // Lets work the editor posted during setup run before the name is typed.
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.et_location_name)).setText(name);
        // Saving may finish asynchronously, so callers wait on isFinishing or on a field error
        // instead of asserting right away.
        editor.findViewById(R.id.btn_save).performClick();
        return editor;
    }

    /** Room refuses the main thread: the row count is read on another one. */
    static int count() {
        // A one-element array carries the count out of the lambda, which cannot assign a local;
        // join() below makes the write visible on this thread.
        int[] n = new int[1];
        Thread t = new Thread(() -> {
            android.database.Cursor c = ManualLocationDatabase.getInstance(RuntimeEnvironment.getApplication())
                    .query("SELECT COUNT(*) FROM manual_locations", null);
            c.moveToFirst();
            n[0] = c.getInt(0);
            c.close();
        });
        t.start();
        // An interruption becomes an AssertionError, so the test fails instead of returning the
        // initial 0.
        try { t.join(); } catch (InterruptedException e) { throw new AssertionError(e); }
        return n[0];
    }

    @Test
    public void placesAreAddedADuplicateRefusedAndOnePicked() {
        setLastLocation(46.5, 7.9);
        ManualLocations list = Robolectric.buildActivity(ManualLocations.class).setup().get();
        // Waits until the list has read the location set above, which happens after setup returns.
        await(() -> list.fallbackLat != 0.0);

        AddLocationsManually first = addPlace(list, "Hut");
        await(first::isFinishing);
        // RESULT_OK is what the editor reports for a successful save.
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        // The same name, in another case, is refused: the editor stays open and nothing is added.
        AddLocationsManually duplicate = addPlace(list, "hut");
        await(() -> ((EditText) duplicate.findViewById(R.id.et_location_name)).getError() != null);
        assertFalse(duplicate.isFinishing());
        // Still one row: the refused duplicate wrote nothing.
        assertEquals(1, count());

        setLastLocation(46.6, 8.1);
        // The list's reference point is moved by hand as well as the device fix. Distances are
        // then measured from 46.6, 8.1, where Lake is saved.
        list.fallbackLat = 46.6;
        list.fallbackLng = 8.1;
        AddLocationsManually second = addPlace(list, "Lake");
        await(second::isFinishing);
        assertEquals(2, count());

        // Delivers RESULT_OK to the list as if the editor had returned, which makes the list
        // reload its rows.
        shadowOf(list).receiveResult(new Intent(list, AddLocationsManually.class), Activity.RESULT_OK, null);
        RecyclerView rows = list.findViewById(R.id.rv_locations);
        await(() -> list.getLocations().size() == 2);
        // Measuring and laying out make the RecyclerView bind its rows. Without them,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        // The place nearest the device is listed first; its "use" button picks it.
        assertEquals("Lake", list.getLocations().get(0).location.getName());
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        row.itemView.findViewById(2139095093).performClick();

        assertTrue(list.isFinishing());
        Intent picked = shadowOf(list).getResultIntent();
        // The 1e-9 delta compares the doubles read back from the Intent extras.
        assertEquals(46.6, picked.getDoubleExtra("selected_lat", 0), 1e-9);
        assertEquals(8.1, picked.getDoubleExtra("selected_lng", 0), 1e-9);
        assertEquals("Lake", picked.getStringExtra("selected_name"));
        // Returns -1 when the key is absent.
        long active = list.getSharedPreferences("manual_location_active", 0).getLong("active_id", -1L);
        assertEquals(list.getLocations().get(0).location.getId(), active);
    }

    @Test
    public void editingAPlaceWithATypedRadiusKeepsThatRadius() {
        // These extras open the editor on an existing place whose radius was typed as 75.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddLocationsManually.class)
                .putExtra("edit_id", 4L).putExtra("edit_name", "Hut").putExtra("edit_radius", 75);
        AddLocationsManually editor = Robolectric.buildActivity(AddLocationsManually.class, edit).setup().get();
        assertEquals(75, editor.radius);
        // The typed radius must reappear as text in the custom radius field, not only in the
        // radius value.
        assertEquals("75", ((EditText) editor.findViewById(R.id.et_custom_radius)).getText().toString());
    }
}

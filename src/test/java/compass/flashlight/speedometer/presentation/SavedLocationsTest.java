/*
 * Robolectric tests for SavedLocationsActivity, plus helpers that other test classes reuse. Work
 * on AppDatabase finishes on background threads, so await polls a condition while idling the main
 * looper, and list lays out the RecyclerView so its rows exist as child views. setLastLocation
 * seeds the GPS provider's last known location, which is the point the add dialog saves in these
 * tests. After each test, closeDatabase closes the AppDatabase singleton and clears it through
 * reflection.
 */
package compass.flashlight.speedometer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.data.SavedLocation;
import compass.flashlight.speedometer.utils.AppDatabase;
import compass.flashlight.speedometer.utils.SaveLocationDialog;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Saved locations: a named point is listed, deleted from its row's options, an empty name refused; sorting and selecting. */
@RunWith(RobolectricTestRunner.class)
public class SavedLocationsTest {

    /** The database runs its work on its own threads: idles the main looper until [done] holds. */
    public static void await(BooleanSupplier done) {
        // Allows 5 s in all. Each pass idles the main looper to deliver posted results, then
        // sleeps 10 ms so background threads can move on. A timeout or an interrupt fails the test
        // with AssertionError.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** AppDatabase keeps one instance per process; each test gets a fresh file. */
    @After
    public void closeDatabase() throws Exception {
        // Reads the private static INSTANCE field. If the field is renamed, getDeclaredField
        // throws NoSuchFieldException and teardown fails.
        java.lang.reflect.Field f = AppDatabase.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        AppDatabase db = (AppDatabase) f.get(null);
        if (db != null) db.close();
        // Clearing the field makes the next getInstance call build a new database.
        f.set(null, null);
    }

    static void setLastLocation(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sets the last known location instead of simulating an update, so the point is there as
        // soon as the activity asks for it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static RecyclerView list(SavedLocationsActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvSavedLocations);
        // Without a measure and layout pass the RecyclerView creates no children, and
        // getChildAt(0) would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void savedLocationIsListedAndDeleted() {
        setLastLocation(46.5, 7.9);
        ActivityController<SavedLocationsActivity> c = Robolectric.buildActivity(SavedLocationsActivity.class).setup();
        SavedLocationsActivity a = c.get();
        a.findViewById(R.id.btnSavedAdd).performClick();
        ShadowLooper.idleMainLooper();
        // The screen's last dialog is the SaveLocationDialog wrapper; its AlertDialog holds the
        // name field and buttons.
        SaveLocationDialog dialog = (SaveLocationDialog) a.getLastDialog();
        assertNotNull(dialog);
        AlertDialog d = dialog.getDialog();
        ((EditText) d.findViewById(R.id.etSaveLocationName)).setText("Summit");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The insert is asynchronous, so the adapter is polled until it holds the new row.
        await(() -> a.getAdapter().getItemCount() == 1);

        RecyclerView rv = list(a);
        TextView name = rv.getChildAt(0).findViewById(R.id.tvSavedLocationName);
        TextView coords = rv.getChildAt(0).findViewById(R.id.tvSavedLocationCoords);
        assertEquals("Summit", name.getText().toString());
        assertEquals("46.500000, 7.900000", coords.getText().toString());

        // The row's options: item 3 deletes it.
        rv.getChildAt(0).performClick();
        AlertDialog options = (AlertDialog) a.getLastDialog();
        shadowOf(options.getListView()).performItemClick(3);
        // The delete takes effect with no further confirmation, and the empty-state view then
        // shows.
        await(() -> a.getAdapter().getItemCount() == 0);
        assertTrue(a.findViewById(R.id.tvSavedEmpty).isShown());
    }

    @Test
    public void emptyNameIsRefused() {
        setLastLocation(46.5, 7.9);
        SavedLocationsActivity a = Robolectric.buildActivity(SavedLocationsActivity.class).setup().get();
        a.findViewById(R.id.btnSavedAdd).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog d = ((SaveLocationDialog) a.getLastDialog()).getDialog();
        // The name field was never filled, so the positive button keeps the dialog open and sets
        // an error on the field.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(d.isShowing());
        EditText nameInput = d.findViewById(R.id.etSaveLocationName);
        assertEquals(a.getString(R.string.altloc_name_required), String.valueOf(nameInput.getError()));
        // Room refuses main-thread queries: the count is read on a thread of its own.
        int[] count = {-1};
        Thread t = new Thread(() -> count[0] = AppDatabase.Companion.getInstance(a).savedLocationDao().getCount());
        t.start();
        try { t.join(5000); } catch (InterruptedException e) { throw new AssertionError(e); }
        assertEquals(0, count[0]);
    }

    @Test
    public void sortByNameAndLongPressSelects() throws Exception {
        Thread insert = new Thread(() -> {
            AppDatabase db = AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
            db.savedLocationDao().insert(new SavedLocation(0, "Alpha", "", 1.0, 2.0, 0.0, "", 1_000L));
            // Bravo carries the larger last argument (2_000 against 1_000) and is listed first
            // until a sort is chosen.
            db.savedLocationDao().insert(new SavedLocation(0, "Bravo", "", 3.0, 4.0, 0.0, "", 2_000L));
        });
        insert.start();
        // Joined before the activity is built, so both rows exist when the activity first loads.
        insert.join();
        SavedLocationsActivity a = Robolectric.buildActivity(SavedLocationsActivity.class).setup().get();
        await(() -> a.getAdapter().getItemCount() == 2);
        assertEquals("Bravo", firstName(a));

        // The sort dialog's third choice orders by name, A to Z.
        a.findViewById(R.id.btnSavedSort).performClick();
        // Index 2 is the dialog's third entry.
        shadowOf(((AlertDialog) a.getLastDialog()).getListView()).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Alpha", firstName(a));

        // A long press on a row shows the selection bar.
        list(a).getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.findViewById(R.id.savedSelectionBar).isShown());
    }

    static String firstName(SavedLocationsActivity a) {
        // Each call lays the list out again, so it reads the first row as it is after the latest
        // change.
        return ((TextView) list(a).getChildAt(0).findViewById(R.id.tvSavedLocationName)).getText().toString();
    }
}

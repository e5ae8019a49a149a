/*
 * Robolectric tests for TimezonalActivity and MeetingPlannerActivity. The favourites rows are
 * stored in TimeZoneAppDataBase through TimeZoneDao, which refuses main-thread queries: setup and
 * checks go through offMain, and the screen's own asynchronous loads are awaited with
 * SavedLocationsTest.await. After each test the public INSTANCE field is closed and cleared, so
 * every test starts with a fresh database. The remaining tests work only on views, intents, the
 * shadow Geocoder and the activity's getters.
 */
package compass.flashlight.speedometer.presentation;

import static compass.flashlight.speedometer.presentation.SavedLocationsTest.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.TimeZoneAppDataBase;
import compass.flashlight.speedometer.TimeZoneDao;
import compass.flashlight.speedometer.model.TimeZoneModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * World clocks: the favourites list, add from the sheet, delete, reorder (these four need the Room
 * database TimeZoneAppDataBase_Impl), 12/24 h, time travel, home city from the location, share and
 * the meeting planner.
 */
@RunWith(RobolectricTestRunner.class)
public class TimezonalTest {

    /** Room refuses main-thread queries: [work] runs on a thread of its own. */
    static <T> T offMain(Callable<T> work) {
        // Single-element arrays carry the result and any throwable out of the lambda. The join
        // waits up to 5 s. A thrown error is rethrown as AssertionError; a call still running
        // after 5 s returns null.
        Object[] out = new Object[1];
        Throwable[] error = new Throwable[1];
        Thread t = new Thread(() -> {
            try { out[0] = work.call(); } catch (Throwable e) { error[0] = e; }
        });
        t.start();
        try { t.join(5000); } catch (InterruptedException e) { throw new AssertionError(e); }
        if (error[0] != null) throw new AssertionError(error[0]);
        @SuppressWarnings("unchecked") T result = (T) out[0];
        return result;
    }

    static TimeZoneDao dao() {
        // Goes through the activity's static accessor, so tests and the screen share one database
        // instance.
        return TimezonalActivity.timeZoneDatabase(RuntimeEnvironment.getApplication()).timeZoneDao();
    }

    static TimeZoneModel zone(String id, int order) {
        // The region is the text before the first '/', for example "Asia" from "Asia/Tokyo". An id
        // with no '/' makes substring throw. The order is the last argument.
        return new TimeZoneModel(TimeZoneModel.DYNAMIC_TIMEZONES, id, id.substring(0, id.indexOf('/')), "", order);
    }

    static TimezonalActivity start() {
        return Robolectric.buildActivity(TimezonalActivity.class).setup().get();
    }

    static RecyclerView list(TimezonalActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_world_clocks);
        rv.measure(0, 0);
        // A layout pass is needed so the rows exist as children.
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static EditText findEditText(View view) {
        // Depth-first search; returns the first EditText found, or null if there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @After
    public void closeDatabase() {
        TimeZoneAppDataBase db = TimeZoneAppDataBase.INSTANCE;
        if (db != null) db.close();
        // Closing and nulling the field makes the next database access open a new instance.
        TimeZoneAppDataBase.INSTANCE = null;
    }

    // Needs the database (TimeZoneAppDataBase_Impl).
    @Test
    public void favouritesAreListedInStoredOrder() {
        offMain(() -> {
            dao().insert(zone("Asia/Tokyo", 1));
            // Tokyo is inserted first with order 1, yet New York with order 0 is listed first, so
            // rows follow the stored order and not the insertion order. "New_York" is shown as
            // "New York".
            dao().insert(zone("America/New_York", 0));
            return null;
        });
        TimezonalActivity a = start();
        await(() -> a.getAdapter().getItemCount() == 2);
        RecyclerView rv = list(a);
        assertEquals("New York", ((TextView) rv.getChildAt(0).findViewById(R.id.timeview_Country)).getText().toString());
        assertEquals("Tokyo", ((TextView) rv.getChildAt(1).findViewById(R.id.timeview_Country)).getText().toString());
        assertEquals("Asia", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_region)).getText().toString());
        assertFalse(a.findViewById(R.id.tv_timezonal_empty).isShown());
    }

    // Needs the database (TimeZoneAppDataBase_Impl).
    @Test
    public void zoneIsAddedFromTheSearchSheet() {
        TimezonalActivity a = start();
        // Waits for the asynchronous first load to finish with the empty state, so the later
        // item-count wait cannot pass on a stale list.
        await(() -> a.findViewById(R.id.tv_timezonal_empty).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.fab_add_timezone).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) a.getLastDialog();
        assertTrue(sheet.isShowing());
        int all = a.getSheetZones().size();
        EditText search = sheet.findViewById(R.id.et_timezone_search);
        search.setText("tokyo");
        // Filtering happens on setText with no looper idle, and the lower-case "tokyo" matches one
        // zone.
        assertEquals(1, a.getSheetZones().size());
        // The clear button lists every zone again.
        sheet.findViewById(R.id.btn_clear_search).performClick();
        assertEquals(all, a.getSheetZones().size());
        search.setText("tokyo");
        ListView zones = sheet.findViewById(R.id.lv_timezones);
        // Picking a zone closes the sheet and stores it as a favourite.
        shadowOf(zones).performItemClick(0);
        assertFalse(sheet.isShowing());
        await(() -> a.getAdapter().getItemCount() == 1);
        assertEquals("Asia/Tokyo", a.getFavourites().get(0).getTimeZone());
        List<TimeZoneModel> stored = offMain(() -> dao().getAll());
        assertEquals("Asia/Tokyo", stored.get(0).getTimeZone());
    }

    // Needs the database (TimeZoneAppDataBase_Impl).
    @Test
    public void swipedZoneIsDeletedAfterConfirmation() {
        offMain(() -> { dao().insert(zone("Europe/Paris", 0)); return null; });
        TimezonalActivity a = start();
        await(() -> a.getAdapter().getItemCount() == 1);
        RecyclerView rv = list(a);
        // Calls the swipe callback directly instead of performing a gesture; a left swipe opens
        // the delete confirmation dialog.
        a.getAdapter().getTouchCallback().onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        Dialog dialog = (Dialog) a.getLastDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_delete_timezone).performClick();
        await(() -> a.getAdapter().getItemCount() == 0);
        assertTrue(a.findViewById(R.id.tv_timezonal_empty).isShown());
        assertEquals(0, (int) offMain(() -> dao().getAll().size()));
    }

    // Needs the database (TimeZoneAppDataBase_Impl).
    @Test
    public void draggedOrderIsStored() {
        offMain(() -> {
            dao().insert(zone("Europe/Paris", 0));
            dao().insert(zone("Asia/Tokyo", 1));
            return null;
        });
        TimezonalActivity a = start();
        await(() -> a.getAdapter().getItemCount() == 2);
        RecyclerView rv = list(a);
        ItemTouchHelper.SimpleCallback drag = a.getAdapter().getTouchCallback();
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        // onMove moves Paris below Tokyo in the adapter. The stored order is checked only after
        // clearView, which ends the drag.
        drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(1));
        drag.clearView(rv, first);
        // Each poll runs a fresh query on its own thread through offMain.
        await(() -> {
            List<TimeZoneModel> rows = offMain(() -> dao().getAll());
            return rows.size() == 2 && rows.get(0).getTimeZone().equals("Asia/Tokyo");
        });
        assertEquals("Asia/Tokyo", a.getFavourites().get(0).getTimeZone());
    }

    @Test
    public void clockSwitchesTo24Hours() {
        TimezonalActivity a = start();
        TextView toggle = a.findViewById(R.id.btn_24h);
        assertEquals("12h", toggle.getText().toString());
        toggle.performClick();
        assertEquals("24h", toggle.getText().toString());
        assertTrue(a.is24h());
        String home = ((TextView) a.findViewById(R.id.tv_home_time)).getText().toString();
        // In 24-hour mode the home time matches HH:mm.
        assertTrue(home, home.matches("\\d\\d:\\d\\d"));
        // Kept for the next visit.
        assertTrue(start().is24h());
    }

    @Test
    public void timeTravelShiftsTheClocksAndResets() {
        TimezonalActivity a = start();
        a.findViewById(R.id.btn_24h).performClick();
        SeekBar slider = a.findViewById(R.id.sb_time_travel);
        // Progress equal to TRAVEL_STEPS means no offset, as the reset checks show. Four steps
        // past it give 120 minutes, so each step is 30 minutes.
        slider.setProgress(TimezonalActivity.TRAVEL_STEPS + 4);
        assertEquals(120, a.getOffsetMinutes());
        String expected = new SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 120 * 60_000L));
        assertEquals(expected, ((TextView) a.findViewById(R.id.tv_home_time)).getText().toString());
        View reset = a.findViewById(R.id.btn_time_travel_reset);
        assertTrue(reset.isShown());
        reset.performClick();
        assertEquals(0, a.getOffsetMinutes());
        assertEquals(TimezonalActivity.TRAVEL_STEPS, slider.getProgress());
        assertFalse(reset.isShown());
    }

    @Test
    public void homeCityComesFromTheLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TimezonalActivity a = start();
        Address address = new Address(Locale.US);
        address.setLocality("Zermatt");
        List<Address> found = new ArrayList<>();
        found.add(address);
        // The shadow Geocoder answers any location with Zermatt.
        shadowOf(a.getGeocoder()).setFromLocation(found);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.02);
        fix.setLongitude(7.75);
        // The fused client's answer as the screen receives it.
        new TimezonalCallback(a, 0).invoke(fix);
        TextView city = a.findViewById(R.id.tv_home_city);
        await(() -> city.getText().toString().equals("Zermatt"));
        // A newly built activity shows the same home city, so the value is kept beyond this
        // instance.
        assertEquals("Zermatt", start().getHomeCity());
    }

    @Test
    public void homeCityCanBeNamedFromTheMoreMenu() {
        TimezonalActivity a = start();
        a.findViewById(R.id.btn_timezonal_more).performClick();
        PopupMenu popup = (PopupMenu) a.getLastDialog();
        // Menu item 1 opens the dialog where the home city is named.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) a.getLastDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        assertNotNull(input);
        input.setText("Base camp");
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Base camp", ((TextView) a.findViewById(R.id.tv_home_city)).getText().toString());
    }

    @Test
    public void shareSendsEveryClockAsText() {
        TimezonalActivity a = start();
        // Sets the home city directly through the static helper, so the shared text starts with
        // it.
        TimezonalActivity.showHomeCity(a, "Bern");
        a.findViewById(R.id.btn_timezonal_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Bern: "));
    }

    @Test
    public void meetingPlannerOpensOverTheZones() {
        TimezonalActivity a = start();
        a.findViewById(R.id.btn_meeting_planner).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MeetingPlannerActivity.class.getName(), intent.getComponent().getClassName());

        // The planner: the best hour falls inside Tokyo's working hours.
        ArrayList<String> zones = new ArrayList<>();
        zones.add("Asia/Tokyo");
        // The zones list is put into the same intent before the planner is built from it.
        intent.putStringArrayListExtra(MeetingPlannerActivity.EXTRA_ZONES, zones);
        MeetingPlannerActivity planner = Robolectric.buildActivity(MeetingPlannerActivity.class, intent).setup().get();
        planner.findViewById(R.id.btn_meeting_best).performClick();
        String label = ((TextView) planner.findViewById(R.id.tv_meeting_zones)).getText().toString();
        assertTrue(label, label.startsWith("Tokyo: ") && label.endsWith("✓"));
        java.util.Calendar tokyo = java.util.Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        tokyo.setTimeInMillis(planner.getMeeting().getTimeInMillis());
        int hour = tokyo.get(java.util.Calendar.HOUR_OF_DAY);
        // The best hour is checked against Tokyo's 9:00 to 17:00 window in Tokyo's own time zone.
        assertTrue(String.valueOf(hour), hour >= 9 && hour < 17);

        // Schedule: a calendar event at that time, the zones' local times as its description.
        planner.findViewById(R.id.btn_meeting_schedule).performClick();
        Intent event = shadowOf(planner).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        // The calendar event's description is exactly the zones label shown on the planner.
        assertEquals(label, event.getStringExtra(android.provider.CalendarContract.Events.DESCRIPTION));
    }
}

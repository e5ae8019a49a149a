/*
 * Drives HomeActivity and SettingsActivity under Robolectric through clicks, dialogs and started
 * intents. It then checks the visible results, stored settings and databases. Background work is
 * waited for with await, which pumps the main looper until a condition holds, and the tests' own
 * database reads and writes go through offMain on a separate thread. Dialogs are found with
 * ShadowDialog.getLatestDialog, so a test reads the dialog its last click opened. Started
 * activities are read with getNextStartedActivity, which hands out each recorded intent once.
 */
package compass.flashlight.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.billing.BillingManager;
import compass.flashlight.speedometer.data.SavedLocation;
import compass.flashlight.speedometer.presentation.HomeActivity;
import compass.flashlight.speedometer.presentation.SettingsActivity;
import compass.flashlight.speedometer.presentation.SplashActivity;
import compass.flashlight.speedometer.utils.AppDatabase;
import compass.flashlight.speedometer.utils.PrefUtils;
import compass.flashlight.speedometer.utils.TripDBHelper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home screen's own jobs and Settings, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Runs the main looper until the condition holds; the work behind it runs on other threads. */
    static void await(BooleanSupplier condition) {
        // At most 200 rounds; each idles the main looper by 50 ms of its clock and then sleeps 20
        // ms so other threads can post their results, about four seconds of real time in all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A condition that is still false after the last round fails the test with the message
        // timed out.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Room refuses the main thread: the test's own reads and writes run on another one. */
    static int offMain(IntSupplier work) {
        // A one-element array, because the lambda cannot assign a local variable.
        int[] result = new int[1];
        Thread thread = new Thread(() -> result[0] = work.getAsInt());
        thread.start();
        try {
            // join waits for the work to finish, so the value is set before it is read.
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result[0];
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsGreetingAndSunDataForTheLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setTime(System.currentTimeMillis());
        // Set as the GPS provider's last known location before the activity is built.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The sunrise text reads -- until home has filled it in, so its change marks the work as
        // done.
        await(() -> !text(home, R.id.tvSunSunriseTime).equals("--"));

        assertFalse(text(home, R.id.tvHomeGreeting).isEmpty());
        assertEquals("51.5074", text(home, R.id.tvHomeCoordLat));
        // A 12-hour time such as 6:42 AM, with one or two hour digits.
        assertTrue(text(home, R.id.tvSunSunriseTime).matches("\\d{1,2}:\\d{2} [AP]M"));
        assertTrue(text(home, R.id.tvSunSunsetTime).matches("\\d{1,2}:\\d{2} [AP]M"));

        // The Earth card's share button sends the fact it shows.
        assertFalse(text(home, R.id.tvEarthFact).isEmpty());
        home.findViewById(R.id.btnEarthShare).performClick();
        // The started intent is a chooser; the share itself travels as its EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // startsWith allows text appended after the fact.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(home, R.id.tvEarthFact)));
    }

    @Test
    public void appearanceChoiceSetsTheNightMode() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rowAppearance).performClick();
        // Item 2 of the appearance list is expected to select night mode.
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        try {
            assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES,
                    androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        } finally {
            // The default night mode is process-wide, so it is reset even when the assertion
            // fails, keeping it from carrying over into later tests.
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void keepScreenOnIsStoredAndReadBackByTheNextScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A click on the row toggles the switch.
        settings.findViewById(R.id.rowKeepScreenOn).performClick();
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.swKeepScreenOn)).isChecked());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int flags = home.getWindow().getAttributes().flags;
        // The flag is checked on a new HomeActivity, which can only know the choice from what
        // Settings stored.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void deleteMyDataEmptiesTheDatabases() {
        Application app = RuntimeEnvironment.getApplication();
        // One saved location and one trip give both databases something to delete.
        offMain(() -> (int) AppDatabase.Companion.getInstance(app).savedLocationDao()
                .insert(new SavedLocation(0, "Home", "home", 51.5, -0.12, 20.0, "London", 1L)));
        new TripDBHelper(app).insertTrip(80.0, 40.0, 12.5, 900L, 20.0, 5.0, "Car", "km/h",
                51.5, -0.12, 51.6, -0.1, "", "", true);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rowDeleteMyData).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Clicks the sheet's view i_2139095264; the deletion is expected to follow.
        sheet.findViewById(R.id.i_2139095264).performClick();

        // The done toast marks the end of the background deletion, after which both stores are
        // counted.
        await(() -> settings.getString(R.string.settings_delete_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, offMain(() -> AppDatabase.Companion.getInstance(app).savedLocationDao().getCount()));
        assertEquals(0, new TripDBHelper(app).getAllTrips().getCount());
    }

    @Test
    public void premiumSheetOpensAndAPurchaseStaysUnpaid() {
        // Home is reached through StartTest.walkToHome rather than built directly.
        HomeActivity home = StartTest.walkToHome();
        home.findViewById(R.id.chipGoPro).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.proUpgradeButton).performClick();
        ShadowLooper.idleMainLooper();

        // Holds null until the callback answers, so await can tell no answer from false.
        Boolean[] owned = {null};
        BillingManager.queryOwnedPurchases(result -> owned[0] = result);
        await(() -> owned[0] != null);
        // The upgrade click must not leave a purchase owned, and the button stays on the sheet.
        assertFalse(owned[0]);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.proUpgradeButton).getVisibility());
    }

    @Test
    public void aLowRatingSendsTheFeedbackEmail() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rowRate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two stars followed by rateNeverAsk are expected to lead to the email chooser.
        dialog.findViewById(R.id.rateStar2).performClick();
        dialog.findViewById(R.id.rateNeverAsk).performClick();

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertNotNull(chooser);
        // The email is the chooser's EXTRA_INTENT: a SENDTO with a mailto address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
    }

    @Test
    public void aHighRatingGoesToTheStoreWhenTheReviewFlowIsUnavailable() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rowRate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateStar5).performClick();
        // Waits for the dialog to close before reading the started intent.
        await(() -> !dialog.isShowing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        // With the review flow unavailable, the next intent must target the store's package.
        assertEquals("com.android.vending", next.getPackage());
    }

    @Test
    public void toolTilesOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // tiles and screens are parallel arrays, so clicking tiles[i] must start screens[i];
        // cardProjects and navTools both lead to the same screen.
        int[] tiles = {R.id.btnAreaCalc, R.id.btnTimeZones, R.id.cardFlashlight, R.id.cardProjects, R.id.cardTrailRetrace, R.id.cardGoldenHour, R.id.btnWeather,
                R.id.navTools, R.id.chipHomePlace, R.id.cardHomeHero};
        String[] screens = {
            "compass.flashlight.speedometer.presentation.AreaCalculator",
            "compass.flashlight.speedometer.presentation.TimezonalActivity",
            "compass.flashlight.speedometer.tools.FlashlightActivity",
            "compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity",
            "compass.flashlight.speedometer.tools.trail.TrailListActivity",
            "compass.flashlight.speedometer.tools.GoldenHourActivity",
            "compass.flashlight.speedometer.presentation.WeatherActivity",
            "compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity",
            "compass.flashlight.speedometer.presentation.MyLocation",
            "compass.flashlight.speedometer.presentation.compass.CompassHostActivity",
        };
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Each call takes the next recorded intent, so each click is checked against its own
            // start. A tile that starts nothing fails assertNotNull with the expected screen's
            // name.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull(screens[i], next);
            assertEquals(screens[i], next.getComponent().getClassName());
        }
    }

    @Test
    public void afterThreeLaunchesBackAsksForARating() {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtils prefs = new PrefUtils(app);
        prefs.saveBoolean(PrefUtils.KEY_CONDITIONS_ACCEPTED, true);
        // Installed a week ago.
        prefs.saveLong(PrefUtils.KEY_FIRST_LAUNCH_AT, System.currentTimeMillis() - 7L * 24 * 3600 * 1000);
        // Two earlier starts; this start's splashes count once.
        prefs.saveInt(PrefUtils.KEY_LAUNCH_COUNT, 2);
        // Each splash is set up and destroyed; the assertion below expects 2 + 1 = 3.
        for (int i = 0; i < 2; i++) Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        assertEquals(3, prefs.getIntFromPreference(PrefUtils.KEY_LAUNCH_COUNT, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Back on home after the third counted launch is expected to open the rating dialog,
        // recognised by its rateStar5 view.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rateStar5));
    }

    /** The row of the what's-new sheet whose title is {@code title}. */
    static View whatsNewRow(Dialog sheet, String title) {
        // Rows are direct children of the view i_2139095721; a row's second child is a column
        // whose first child holds the title.
        android.view.ViewGroup rows = sheet.findViewById(R.id.i_2139095721);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Children with fewer than two children are passed over, so getChildAt(1) stays in
            // range.
            if (row instanceof android.view.ViewGroup && ((android.view.ViewGroup) row).getChildCount() > 1) {
                android.view.ViewGroup column = (android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(1);
                if (title.equals(((TextView) column.getChildAt(0)).getText().toString())) return row;
            }
        }
        // When no row has that title, the test fails, naming the title.
        throw new AssertionError(title);
    }

    @Test
    public void whatsNewRowsOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rowWhatsNew).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        whatsNewRow(sheet, "Waypoint proximity alerts").performClick();
        assertFalse(sheet.isShowing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals("compass.flashlight.speedometer.presentation.compass.CompassHostActivity", next.getComponent().getClassName());
        // The row opens the compass host on the waypoints tab, passed as extra_start_tab;
        // getIntExtra returns 0 when the extra is missing.
        assertEquals(R.id.nav_waypoints, next.getIntExtra("extra_start_tab", 0));

        // The sheet closed after the first row, so it is opened again for each check.
        settings.findViewById(R.id.rowWhatsNew).performClick();
        whatsNewRow(ShadowDialog.getLatestDialog(), "Trail Retrace").performClick();
        assertEquals("compass.flashlight.speedometer.tools.trail.TrailListActivity",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.rowWhatsNew).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // On the third opening, the view i_2139095108 is clicked and must close the sheet.
        again.findViewById(R.id.i_2139095108).performClick();
        assertFalse(again.isShowing());
    }
}

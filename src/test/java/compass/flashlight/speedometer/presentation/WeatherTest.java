/*
 * Drives the weather screen under Robolectric against a local weather server whose answers are
 * simple functions of the coordinates, so each expected value can be worked out by hand. Before
 * each test, the screen's base-URL preferences are pointed at that server, the unit preference is
 * set and the device is reported online. After each test, every screen opened through open() is
 * torn down and the server is stopped. Tests hand the screen a location through the shadow
 * LocationManager, wait with SavedLocationsTest.await until the answers reach the views, and only
 * then assert on texts, tiles and the trend dialog.
 */
package compass.flashlight.speedometer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.utils.PrefUtils;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.WeatherServiceStandIn;

/** The weather screen against the local weather stand-in, at a GPS fix of 20.0, 10.0. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * The fix fed to every screen. The expected values below, such as 20 °C from 30 - 0.5 * 20,
     * are computed from these two numbers.
     */
    private static final double LAT = 20.0;
    private static final double LON = 10.0;

    private WeatherServiceStandIn server;
    /** Screens a test opened; closed after it, so a late answer lays out no window in the next. */
    private final java.util.List<ActivityController<WeatherActivity>> screens = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Started anew before each test and stopped in stopServer.
        server = WeatherServiceStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both URLs are stored before any screen is created.
        app.getSharedPreferences(WeatherActivity.SERVICES_PREFS, Context.MODE_PRIVATE).edit()
                .putString(WeatherActivity.KEY_OWM_BASE_URL, server.openWeatherBaseUrl())
                .putString(WeatherActivity.KEY_OPEN_METEO_BASE_URL, server.openMeteoBaseUrl())
                .commit();
        // With this flag true, the screen first shows Celsius, asserted as "C", until the imperial
        // toggle switches it to Fahrenheit.
        new PrefUtils(app).saveBoolean(PrefUtils.KEY_WEATHER_UNIT, true);
        // Online: the active network has internet capability.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to whatever network getActiveNetwork returns, so a lookup
        // of the active network's capabilities finds internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void stopServer() {
        // Screens are paused, stopped and destroyed before the server goes away. A screen built
        // directly with Robolectric.buildActivity is not in this list and is closed by its own
        // test.
        for (ActivityController<WeatherActivity> c : screens) c.pause().stop().destroy();
        server.stop();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view with that id is under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private WeatherActivity open() {
        // setup() takes the activity through create, start and resume. Registering the controller
        // here is what lets stopServer close it.
        ActivityController<WeatherActivity> c = Robolectric.buildActivity(WeatherActivity.class).setup();
        screens.add(c);
        return c.get();
    }

    /** Opens the screen and feeds it a GPS fix through the platform LocationManager. */
    private WeatherActivity openWithFix() {
        // Granted before the screen opens. In approximateLocationAloneLoadsTheWeather, by
        // contrast, the screen starts without a location permission and receives the answer
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherActivity a = open();
        feedFix();
        return a;
    }

    private static void feedFix() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled before the fix is simulated, and the fix carries the current
        // clock time. Idling the main looper then runs the location callbacks posted there.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fixShowsTheStandInsTemperatureAndAirQuality() {
        WeatherActivity a = openWithFix();
        View aqiTile = a.findViewById(R.id.airQualityTile);
        // Waiting on the PM2.5 prefix ensures the air-quality answer has been shown before any
        // value is read.
        SavedLocationsTest.await(() -> text(aqiTile, R.id.tile_sub).startsWith("PM2.5"));

        // 30 - 0.5 * 20 = 20 °C; AQI 1 + (20 + 10) mod 5 = 1, PM2.5 8.5 * 1.
        assertEquals("20", text(a.getWindow().getDecorView(), R.id.temperatureText));
        assertEquals("C", text(a.getWindow().getDecorView(), R.id.unitText));
        // The place name shows the coordinates with two decimals, so 20.0 and 10.0 become "20.00,
        // 10.00".
        assertEquals("20.00, 10.00", text(a.getWindow().getDecorView(), R.id.placeNameText));
        assertEquals(a.getString(R.string.s_2140733723), text(aqiTile, R.id.tile_value));
        assertEquals("PM2.5 8.5", text(aqiTile, R.id.tile_sub));
        // Humidity 40 + 30 mod 50 = 70 %.
        assertEquals("70%", text(a.findViewById(R.id.humidityTile), R.id.tile_value));
    }

    @Test
    public void approximateLocationAloneLoadsTheWeather() {
        WeatherActivity a = open();
        // The permission dialog's answer: precise location denied, approximate granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The results array is positional against asked.requestedPermissions. This answer
        // therefore assumes precise location was listed first and approximate second.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        feedFix();
        SavedLocationsTest.await(() -> text(a.getWindow().getDecorView(), R.id.temperatureText).equals("20"));
    }

    @Test
    public void imperialToggleRefetchesInFahrenheit() {
        WeatherActivity a = openWithFix();
        SavedLocationsTest.await(() -> text(a.getWindow().getDecorView(), R.id.temperatureText).equals("20"));

        // The old "20" may stay on screen until the new answer arrives, hence the await below
        // instead of an immediate assert.
        a.findViewById(R.id.imperialToggle).performClick();

        // 20 °C = 68 °F, as the stand-in answers units=imperial.
        SavedLocationsTest.await(() -> text(a.getWindow().getDecorView(), R.id.temperatureText).equals("68"));
        assertEquals("F", text(a.getWindow().getDecorView(), R.id.unitText));
    }

    /** Taps the humidity tile once it shows the stand-in's 70 %; the latest dialog after it. */
    private static Dialog tapHumidityTile(WeatherActivity a) {
        View humidityTile = a.findViewById(R.id.humidityTile);
        // The tile is tapped only after its value reads 70 %, so the sheet opens on loaded data.
        SavedLocationsTest.await(() -> text(humidityTile, R.id.tile_value).equals("70%"));
        humidityTile.performClick();
        ShadowLooper.idleMainLooper();
        // Returns whichever dialog was shown last, which after the idle is the sheet the tap
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void humidityTileOpensTheTrendSheetWithItsChart() {
        WeatherActivity a = openWithFix();
        Dialog sheet = tapHumidityTile(a);
        assertTrue(sheet.isShowing());
        View root = sheet.getWindow().getDecorView();
        assertEquals(a.getString(R.string.weather_humidity), text(root, R.id.tv_detail_metric));
        assertEquals(View.VISIBLE, root.findViewById(R.id.trend_sparkline).getVisibility());
        // 70 % lies in the humid band, not the good one.
        assertTrue(text(root, R.id.tv_detail_summary).endsWith(a.getString(R.string.wx_humidity_humid)));

        // The last 24 hourly values cover a whole day: the highest is 70 + 15 = 85 %.
        View max = root.findViewById(R.id.stat_b);
        // The expected text is built with the default locale and %.0f%%, so 85f becomes "85%" in
        // that locale's digits.
        SavedLocationsTest.await(() -> text(max, R.id.tv_stat_value).equals(String.format(Locale.getDefault(), "%.0f%%", 85f)));
        assertEquals("70%", text(root.findViewById(R.id.stat_a), R.id.tv_stat_value));

        // The close click hides the dialog at once; isShowing is false without idling the looper.
        root.findViewById(R.id.tv_detail_close).performClick();
        assertFalse(sheet.isShowing());
        // The dismiss listener runs, so the sheet no longer blocks the next one.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void trendSheetOpensAgainOnTheNextScreenAfterOneClosedUnderIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built without open(), so this first screen is not in the screens list. It is destroyed
        // by hand below while its sheet is still showing.
        ActivityController<WeatherActivity> first = Robolectric.buildActivity(WeatherActivity.class).setup();
        feedFix();
        Dialog firstSheet = tapHumidityTile(first.get());
        first.pause().stop().destroy();

        // The second screen comes from openWithFix, so stopServer closes it.
        Dialog sheet = tapHumidityTile(openWithFix());
        // A different dialog object shows that the second screen opened its own sheet rather than
        // returning the first one.
        assertNotSame(firstSheet, sheet);
        assertTrue(sheet.isShowing());
        // Dismissed, and the looper idled, so the dismiss listener runs before teardown.
        sheet.dismiss();
        ShadowLooper.idleMainLooper();
    }
}

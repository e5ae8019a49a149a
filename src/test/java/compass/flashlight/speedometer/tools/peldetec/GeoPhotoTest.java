/*
 * Robolectric tests of GeoPhotoActivity, opened from HomeActivity's tile with native graphics.
 * Before each test a project is made and activated and MediaStoreHost is installed; after each
 * test, ProjectsHubTest's reset cleans up. openCamera starts WeatherServiceStandIn once, points
 * the weather base URL at it, grants permissions and sets a last-known fix before opening the
 * camera. Captures are confirmed by polling the project's media rows through the repository's DAO.
 * The tests cover stamp text and placement, a picked manual place, a paused project, address and
 * weather updates from new fixes, and the album's list and map.
 */
package compass.flashlight.speedometer.tools.peldetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import app.album.map.PhotoItem;
import app.album.map.PhotoRepository;
import app.data.ActiveProjectStore;
import app.data.ProjectRepository;
import app.stamp.CardRenderer;
import app.stamp.DraggableStampView;
import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.presentation.HomeActivity;
import compass.flashlight.speedometer.presentation.WeatherActivity;
import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity;
import compass.flashlight.speedometer.tools.peldetec.album.AlbumMapActivity;
import compass.flashlight.speedometer.tools.peldetec.album.MediaStoreHost;
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations;
import compass.flashlight.speedometer.tools.peldetec.projects.ProjectsHubTest;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.WeatherServiceStandIn;

/**
 * The GPS camera, opened from home's GPS Camera tile, on the camera stand-in (stubs/standin/CameraStandIn);
 * native graphics, so that the stamp and the photo's turn are really drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeoPhotoTest {

    /**
     * Polls for up to 8 s of wall-clock time. Between checks it runs due main-looper tasks and
     * sleeps 10 ms so background threads can progress, and it throws AssertionError if the time
     * runs out.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /**
     * Static, so the server is started on the first openCamera and reused by later tests in this
     * class.
     */
    private static WeatherServiceStandIn weather;
    /**
     * Kept so a test can drive the activity's lifecycle later, as the fix test does with pause().
     */
    private org.robolectric.android.controller.ActivityController<GeoPhotoActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();
    private ProjectRepository repo;
    private long projectId;

    @Before
    public void activeProject() throws Exception {
        // The MediaStore host is installed before any capture writes to the gallery.
        MediaStoreHost.install();
        repo = ProjectRepository.getInstance(app);
        // runBlocking calls the suspending createProject from Java; activating the returned id
        // makes captures file into this project.
        projectId = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repo.createProject(new ProjectEntity("Roof survey"), cont));
        ActiveProjectStore.getInstance(app).activateProject(projectId);
    }

    @After
    public void reset() throws Exception {
        new ProjectsHubTest().reset();
    }

    @SuppressWarnings("unchecked")
    private List<ProjectMediaEntity> media() throws Exception {
        // Reads this project's media rows through the DAO; runBlocking returns Object to Java,
        // hence the unchecked cast.
        return (List<ProjectMediaEntity>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repo.getMediaDao().getMediaByProject(projectId, cont));
    }

    /** Taps the shutter and waits for the photo to be filed in the project; returns its row. */
    private ProjectMediaEntity capture(GeoPhotoActivity camera, int filed) throws Exception {
        camera.findViewById(R.id.geo_shutter).performClick();
        // Polls until the project holds exactly `filed` rows, then returns the one at index filed
        // − 1, e.g. index 1 for the second capture.
        await(() -> { try { return media().size() == filed; } catch (Exception e) { throw new AssertionError(e); } });
        return media().get(filed - 1);
    }

    /** A fix at [lat], [lng], taken two seconds after the one before (past the camera's minimum interval). */
    private static Location fix(double lat, double lng) {
        // Moving the shadow clock 2 s first gives each fix an elapsedRealtimeNanos 2 s after the
        // previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The platform geocoder with the addresses of the places the tests visit, by coordinates. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Keys are coordinates rounded to four decimals, e.g. 48.858370, 2.294481 becomes
         * "48.8584,2.2945", the first entry.
         */
        static final Map<String, String> PLACES = Map.of(
                "48.8584,2.2945", "Champ de Mars, 75007 Paris", "48.8616,2.2893", "Place du Trocadero, 75016 Paris");

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Locale.US keeps the decimal point in the key whatever the default locale.
            String line = PLACES.get(String.format(Locale.US, "%.4f,%.4f", lat, lng));
            // Coordinates not in the map get no address, e.g. the London and Spanish fixes in the
            // fix test.
            if (line == null) return List.of();
            Address found = new Address(Locale.US);
            found.setLocality("Paris");
            found.setAddressLine(0, line);
            return List.of(found);
        }
    }

    /**
     * Opens the camera from home's GPS Camera tile with a fix at 48.858370, 2.294481, the stamp's
     * weather asked from the weather stand-in; waits for the fix and the bound camera.
     */
    GeoPhotoActivity openCamera() {
        try {
            // IOException from starting the server is rethrown as AssertionError so the test fails
            // with its cause.
            if (weather == null) weather = WeatherServiceStandIn.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // commit() writes synchronously, so the weather base URL is stored before the camera reads
        // it.
        app.getSharedPreferences(WeatherActivity.SERVICES_PREFS, Context.MODE_PRIVATE).edit()
                .putString(WeatherActivity.KEY_OWM_BASE_URL, weather.openWeatherBaseUrl()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last-known fix is the one openCamera's documentation names; fix() also moves the
        // shadow clock 2 s.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.858370, 2.294481));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnPeldeTec).performClick();
        // Robolectric records the tile's launch instead of running it, so the captured intent is
        // used to build the camera.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GeoPhotoActivity.class.getName(), open.getComponent().getClassName());

        controller = Robolectric.buildActivity(GeoPhotoActivity.class, open).setup();
        GeoPhotoActivity camera = controller.get();
        // Returns only once the camera has both a location and a bound camera host, so every test
        // starts from both.
        await(() -> camera.lastLocation != null && camera.cameraHost != null);
        return camera;
    }

    /** The camera's photos in the gallery (the album's folder). */
    private int galleryCount() {
        // Counts images whose RELATIVE_PATH starts with the album folder; the trailing % makes
        // LIKE a prefix match.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?", new String[]{PhotoRepository.ALBUM_DIR + "%"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void captureWithAFixSavesTheStampedPhotoAndAPickedPlaceStampsTheNext() throws Exception {
        GeoPhotoActivity camera = openCamera();
        DraggableStampView stamp = camera.overlayView;
        assertEquals(48.858370, stamp.renderModel.getLatitude(), 1e-6);
        // The stamp card writes coordinates with six decimals and two spaces before "Long".
        List<String> lines = CardRenderer.lines(stamp.templateState, stamp.renderModel);
        assertTrue(lines.toString(), lines.contains("Lat 48.858370  Long 2.294481"));

        // The photo goes to the gallery upright (the back camera's landscape frame turned for the
        // portrait display), and into the active project with the fix.
        ProjectMediaEntity first = capture(camera, 1);
        assertEquals(48.858370, first.getLatitude(), 1e-6);
        assertEquals(2.294481, first.getLongitude(), 1e-6);
        Bitmap photo;
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(first.getUri()))) {
            photo = BitmapFactory.decodeStream(in);
        }
        // 480 wide by 640 tall: the photo is saved in portrait.
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        // The stamp's pixels span the rows it covered over the preview (the preview shows the
        // photo's full height, so the two share their vertical proportions).
        int top = -1, bottom = -1;
        // Scans every row, sampling every other column. A pixel counts as stamp when its red or
        // blue channel is more than 40 away from 128; top is the first such row and bottom the
        // last, and each row stops at its first hit.
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x += 2) {
                int c = photo.getPixel(x, y);
                if (Math.abs(Color.red(c) - 128) > 40 || Math.abs(Color.blue(c) - 128) > 40) {
                    if (top < 0) top = y;
                    bottom = y;
                    break;
                }
            }
        }
        app.callbacks.live.StampGeometry shown = camera.stampGeometry();
        // Maps preview pixels to photo rows, e.g. a preview 1280 px tall gives 0.5, so a stamp 300
        // px below the preview's top lands at row 150, within 4 rows.
        float scale = 640f / shown.previewHeight;
        assertEquals((shown.stampTop - shown.previewY) * scale, top, 4f);
        assertEquals((shown.stampTop - shown.previewY + shown.stampHeight) * scale, bottom, 4f);

        // A place picked in the manual locations stamps the next capture with its coordinates.
        camera.findViewById(R.id.geo_manual_location).performClick();
        // The manual-location screen is started for a result; receiveResult then hands the picked
        // place back to the camera.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(ManualLocations.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putExtra("selected_lat", 46.6).putExtra("selected_lng", 8.1).putExtra("selected_name", "Lake");
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, picked);
        lines = CardRenderer.lines(stamp.templateState, stamp.renderModel);
        assertTrue(lines.toString(), lines.contains("Lat 46.600000  Long 8.100000"));
        ProjectMediaEntity second = capture(camera, 2);
        // The picked coordinates pass through unchanged, hence the tight tolerance; the picked
        // name becomes the row's address.
        assertEquals(46.6, second.getLatitude(), 1e-9);
        assertEquals(8.1, second.getLongitude(), 1e-9);
        assertEquals("Lake", second.getAddress());
    }

    @Test
    public void whileTheProjectIsPausedAPhotoGoesToTheGalleryOnly() throws Exception {
        GeoPhotoActivity camera = openCamera();
        // The banner appears only once the active project has loaded, so the pause button is
        // usable.
        await(() -> camera.projectBanner.getVisibility() == android.view.View.VISIBLE);
        camera.findViewById(R.id.geo_project_pause).performClick();
        assertEquals(camera.getString(R.string.geo_photo_project_paused_toast), ShadowToast.getTextOfLatestToast());

        camera.findViewById(R.id.geo_shutter).performClick();
        // The flying thumbnail shows the capture finished. The extra idle and sleep give any
        // filing into the project time to happen before the counts are checked.
        await(() -> camera.captureFlyThumb.getDrawable() != null);
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Exactly one image in the gallery and no row in the paused project.
        assertEquals(1, galleryCount());
        assertTrue(media().isEmpty());
    }

    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void aNewFixWhileOpenMovesTheStampWithItsAddressAndItsWeatherShows() throws Exception {
        GeoPhotoActivity camera = openCamera();
        DraggableStampView stamp = camera.overlayView;
        // The weather stand-in's temperature for the fix's latitude, while the Weather field is on.
        String paris = String.format(java.util.Locale.US, "%.0f°C", WeatherServiceStandIn.temperatureC(48.858370));
        // Waits for the weather reply for the first fix to reach the stamp's lines.
        await(() -> CardRenderer.lines(stamp.templateState, stamp.renderModel).toString().contains(paris));
        await(() -> "Champ de Mars, 75007 Paris".equals(stamp.renderModel.getFullAddress()));

        // A fix nearby (the same weather, so no weather reply redraws the stamp) stamps its own address.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // 48.8616, 2.2893 rounds to the geocoder's second key, so the stamp takes that address.
        shadowOf(lm).simulateLocation(fix(48.8616, 2.2893));
        await(() -> "Place du Trocadero, 75016 Paris".equals(stamp.renderModel.getFullAddress()));
        assertEquals(48.8616, stamp.renderModel.getLatitude(), 1e-6);

        // A London fix has no geocoder entry; its latitude still reaches the stamp after one idle,
        // and its own temperature follows.
        shadowOf(lm).simulateLocation(fix(51.5007, -0.1246));
        ShadowLooper.idleMainLooper();
        assertEquals(51.5007, stamp.renderModel.getLatitude(), 1e-6);
        String london = String.format(java.util.Locale.US, "%.0f°C", WeatherServiceStandIn.temperatureC(51.5007));
        await(() -> CardRenderer.lines(stamp.templateState, stamp.renderModel).toString().contains(london));

        // Paused, the camera takes no more fixes.
        controller.pause();
        // This fix comes after pause(), and the stamp keeps the London latitude.
        shadowOf(lm).simulateLocation(fix(40.0, 3.0));
        ShadowLooper.idleMainLooper();
        assertEquals(51.5007, stamp.renderModel.getLatitude(), 1e-6);
    }

    @Test
    public void theAlbumListsTheCaptureAndItsMapPlacesItAtTheFix() throws Exception {
        GeoPhotoActivity camera = openCamera();
        camera.findViewById(R.id.geo_shutter).performClick();
        // The thumbnail's drawable marks the capture as done before the album is opened.
        await(() -> camera.captureFlyThumb.getDrawable() != null);

        camera.findViewById(R.id.geo_last_media).performClick();
        Intent open = shadowOf(camera).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        // The adapter's list holds rows of several kinds; the test waits for at least one
        // PhotoItem.
        await(() -> album.getPhotosFragment().adapter.getCurrentList().stream().anyMatch(row -> row instanceof PhotoItem));

        album.findViewById(R.id.album_open_map).performClick();
        Intent map = shadowOf(album).getNextStartedActivity();
        assertEquals(AlbumMapActivity.class.getName(), map.getComponent().getClassName());
        AlbumMapActivity photos = Robolectric.buildActivity(AlbumMapActivity.class, map).setup().get();
        // A one-element array lets the callback hand the map back to the test.
        GoogleMap[] shown = new GoogleMap[1];
        ((MapView) photos.findViewById(R.id.album_map)).getMapAsync(m -> shown[0] = m);
        // Exactly one marker, the single capture, placed at the first fix within 1e-5 degrees.
        await(() -> shown[0] != null && shown[0].getMarkers().size() == 1);
        LatLng at = shown[0].getMarkers().get(0).getPosition();
        assertEquals(48.858370, at.latitude, 1e-5);
        assertEquals(2.294481, at.longitude, 1e-5);
    }
}

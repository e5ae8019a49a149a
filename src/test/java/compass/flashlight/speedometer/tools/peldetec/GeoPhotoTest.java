package compass.flashlight.speedometer.tools.peldetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.data.ActiveProjectStore;
import app.data.ProjectRepository;
import app.stamp.CardRenderer;
import app.stamp.DraggableStampView;
import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.presentation.HomeActivity;
import compass.flashlight.speedometer.tools.peldetec.album.MediaStoreHost;
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations;
import compass.flashlight.speedometer.tools.peldetec.projects.ProjectsHubTest;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;

import java.io.InputStream;
import java.util.List;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The GPS camera, opened from home's GPS Camera tile, on the camera stand-in (stubs/standin/CameraStandIn). */
@RunWith(RobolectricTestRunner.class)
public class GeoPhotoTest {

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ProjectRepository repo;
    private long projectId;

    @Before
    public void activeProject() throws Exception {
        MediaStoreHost.install();
        repo = ProjectRepository.getInstance(app);
        projectId = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repo.createProject(new ProjectEntity("Roof survey"), cont));
        ActiveProjectStore.getInstance(app).activateProject(projectId);
    }

    @After
    public void reset() throws Exception {
        new ProjectsHubTest().reset();
    }

    @SuppressWarnings("unchecked")
    private List<ProjectMediaEntity> media() throws Exception {
        return (List<ProjectMediaEntity>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repo.getMediaDao().getMediaByProject(projectId, cont));
    }

    /** Taps the shutter and waits for the photo to be filed in the project; returns its row. */
    private ProjectMediaEntity capture(GeoPhotoActivity camera, int filed) throws Exception {
        camera.findViewById(R.id.geo_shutter).performClick();
        await(() -> { try { return media().size() == filed; } catch (Exception e) { throw new AssertionError(e); } });
        return media().get(filed - 1);
    }

    /** Opens the camera from home's GPS Camera tile with a fix at 48.858370, 2.294481; waits for the fix and the bound camera. */
    GeoPhotoActivity openCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.858370);
        fix.setLongitude(2.294481);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnPeldeTec).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GeoPhotoActivity.class.getName(), open.getComponent().getClassName());

        GeoPhotoActivity camera = Robolectric.buildActivity(GeoPhotoActivity.class, open).setup().get();
        await(() -> camera.lastLocation != null && camera.cameraHost != null);
        return camera;
    }

    /** The camera's photos in the gallery (Pictures/GPS Camera). */
    private int galleryCount() {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?", new String[]{"Pictures/GPS Camera%"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void captureWithAFixSavesTheStampedPhotoAndAPickedPlaceStampsTheNext() throws Exception {
        GeoPhotoActivity camera = openCamera();
        DraggableStampView stamp = camera.overlayView;
        assertEquals(48.858370, stamp.renderModel.getLatitude(), 1e-6);
        List<String> lines = CardRenderer.lines(stamp.templateState, stamp.renderModel);
        assertTrue(lines.toString(), lines.contains("Lat 48.858370  Long 2.294481"));

        // The photo goes to the gallery at the capture size, and into the active project with the fix.
        ProjectMediaEntity first = capture(camera, 1);
        assertEquals(48.858370, first.getLatitude(), 1e-6);
        assertEquals(2.294481, first.getLongitude(), 1e-6);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(first.getUri()))) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals(640, size.outWidth);
        assertEquals(480, size.outHeight);

        // A place picked in the manual locations stamps the next capture with its coordinates.
        camera.findViewById(R.id.geo_manual_location).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(ManualLocations.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putExtra("selected_lat", 46.6).putExtra("selected_lng", 8.1).putExtra("selected_name", "Lake");
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, picked);
        lines = CardRenderer.lines(stamp.templateState, stamp.renderModel);
        assertTrue(lines.toString(), lines.contains("Lat 46.600000  Long 8.100000"));
        ProjectMediaEntity second = capture(camera, 2);
        assertEquals(46.6, second.getLatitude(), 1e-9);
        assertEquals(8.1, second.getLongitude(), 1e-9);
        assertEquals("Lake", second.getAddress());
    }

    @Test
    public void whileTheProjectIsPausedAPhotoGoesToTheGalleryOnly() throws Exception {
        GeoPhotoActivity camera = openCamera();
        await(() -> camera.projectBanner.getVisibility() == android.view.View.VISIBLE);
        camera.findViewById(R.id.geo_project_pause).performClick();
        assertEquals(camera.getString(R.string.geo_photo_project_paused_toast), ShadowToast.getTextOfLatestToast());

        camera.findViewById(R.id.geo_shutter).performClick();
        await(() -> camera.captureFlyThumb.getDrawable() != null);
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, galleryCount());
        assertTrue(media().isEmpty());
    }
}

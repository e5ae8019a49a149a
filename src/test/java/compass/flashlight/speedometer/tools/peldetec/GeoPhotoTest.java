package compass.flashlight.speedometer.tools.peldetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import app.stamp.CardRenderer;
import app.stamp.DraggableStampView;
import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.presentation.HomeActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The GPS camera, opened from home's GPS Camera tile. */
@RunWith(RobolectricTestRunner.class)
public class GeoPhotoTest {

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    @Test
    public void tileOpensTheCameraWhoseStampCarriesTheFix() {
        Application app = RuntimeEnvironment.getApplication();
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
        await(() -> camera.lastLocation != null);
        DraggableStampView stamp = camera.overlayView;
        assertEquals(48.858370, stamp.renderModel.getLatitude(), 1e-6);
        assertEquals(2.294481, stamp.renderModel.getLongitude(), 1e-6);
        List<String> lines = CardRenderer.lines(stamp.templateState, stamp.renderModel);
        assertTrue(lines.toString(), lines.contains("Lat 48.858370  Long 2.294481"));

        // No camera device answers here: the shutter reports that instead of capturing.
        await(() -> ShadowToast.getLatestToast() != null);
        camera.findViewById(R.id.geo_shutter).performClick();
        assertEquals(camera.getString(R.string.geo_photo_no_camera), ShadowToast.getTextOfLatestToast());
    }
}

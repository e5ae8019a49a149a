/*
 * Robolectric tests of the trail feature: the trail list, the trail detail screen and the
 * recording service, all on the shared project database. Trails are made through the list's add
 * dialog or through createTrail on a worker thread. The recording test follows one trail from the
 * start button through the service's started intent, two simulated fixes, stop, KML export and the
 * list row. After each test, reset closes the database and clears the repository singleton and
 * recorder state, so the next test starts empty. Asynchronous results are polled with
 * SavedLocationsTest.await.
 */
package compass.flashlight.speedometer.tools;

import static compass.flashlight.speedometer.presentation.SavedLocationsTest.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.callbacks.lookup.TrailRecordingFlows;
import app.data.ProjectRepository;
import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType;
import compass.flashlight.speedometer.tools.trail.TrailDetailActivity;
import compass.flashlight.speedometer.tools.trail.TrailListActivity;
import compass.flashlight.speedometer.tools.trail.TrailRecordingService;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import route.RouteFormat;

/** Trails: creating one lists it; two fixes recorded by the service show as distance; deleting removes it. */
@RunWith(RobolectricTestRunner.class)
public class TrailTest {

    /** Room refuses main-thread queries: stores a trail from another thread and returns its id. */
    static long createTrail(String name) throws Exception {
        // The repository singleton for the application; reset clears it after each test.
        ProjectRepository repo = ProjectRepository.getInstance(RuntimeEnvironment.getApplication());
        // Carries the new id from the worker thread back to the test thread.
        AtomicReference<Long> id = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                // runBlocking runs the suspending createProject with its continuation on the
                // worker thread; the id 0L lets the database assign one, and the result is cast to
                // Long.
                id.set((Long) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, cont) -> repo.createProject(new ProjectEntity(0L, name, ProjectType.TRAIL), cont)));
            } catch (InterruptedException e) { throw new RuntimeException(e); }
        });
        t.start();
        // join waits for the worker, so the id is set before it is read. If the worker failed,
        // id.get() is null and unboxing it to the long return throws.
        t.join();
        return id.get();
    }

    @After
    public void reset() throws Exception {
        // Closing the database and nulling INSTANCE, then nulling the repository's private static
        // instance through reflection, makes the next getInstance build both anew instead of
        // reusing this test's.
        if (ProjectDatabase.INSTANCE != null) ProjectDatabase.INSTANCE.close();
        ProjectDatabase.INSTANCE = null;
        java.lang.reflect.Field repo = ProjectRepository.class.getDeclaredField("instance");
        repo.setAccessible(true);
        repo.set(null, null);
        // Clears the recorder's shared state, such as the error flow this class posts to, so
        // nothing carries into the next test.
        TrailRecordingFlows.resetState();
    }

    /**
     * Measures and lays out the list at an exact 1080 × 1920, so the RecyclerView creates its row
     * views; before layout, getChildAt(0) has no row to return.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void createdTrailIsListedAndOpened() {
        TrailListActivity activity = Robolectric.buildActivity(TrailListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // The add button opens a dialog; accepting it with the default name gives a trail whose
        // name the test expects to start with "Trail ".
        activity.findViewById(R.id.addProjectBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Inserting the trail and refreshing the list are asynchronous, so the test polls until
        // the adapter has exactly one row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The row's name view, found by the id that NPFog.d returns.
        TextView name = laidOut(list).getChildAt(0).findViewById(np.NPFog.d(2139097466));
        assertTrue(name.getText().toString().startsWith("Trail "));
        // Creating a trail also opens its detail screen. Robolectric records the start, and the
        // intent must carry the new trail's id under "extra_trail_id"; −1 marks a missing extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrailDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(activity.getTrails().get(0).getId(), opened.getLongExtra("extra_trail_id", -1L));
    }

    /**
     * A 5 m accurate fix stamped with wall-clock and elapsed-realtime times; the elapsed time
     * follows the shadow clock, so advancing that clock makes a later fix read as later.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void twoFixesRecordedByTheServiceShowAsDistance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Stored off the main thread through createTrail, since Room refuses main-thread queries.
        long id = createTrail("Ridge walk");

        // The detail screen is opened on the stored trail through the same extra the list uses.
        TrailDetailActivity detail = Robolectric.buildActivity(TrailDetailActivity.class,
                new Intent(app, TrailDetailActivity.class).putExtra("extra_trail_id", id)).setup().get();
        // An error of the recorder shows once.
        TrailRecordingFlows.postError("Location access denied");
        await(() -> "Location access denied".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // After the toast the flow's value is back to null, so the error has been consumed and
        // will not show again.
        assertEquals(null, TrailRecordingFlows.errorFlow.getValue());

        // Robolectric records the started service instead of running it, so the test captures the
        // intent and builds the service with it, using flags 0 and start id 1.
        detail.findViewById(R.id.trailStartBtn).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TrailRecordingService.class.getName(), start.getComponent().getClassName());
        ServiceController<TrailRecordingService> service = Robolectric.buildService(TrailRecordingService.class, start).create().startCommand(0, 1);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix(46.0, 7.0));
        // Runs the main-looper work the first fix caused before time is moved on.
        ShadowLooper.idleMainLooper();
        // The service keeps stored points at least 4 s apart (wall clock).
        Thread.sleep(4100);
        // Besides the real sleep for the wall-clock gap, the shadow SystemClock moves 5 s, so the
        // second fix's elapsedRealtimeNanos is also later than the first's.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shadowOf(lm).simulateLocation(fix(46.001, 7.0));

        float[] metres = new float[1];
        // The expected length is computed with the platform's distanceBetween: 0.001° of latitude
        // is about 111 m. It is formatted with the same RouteFormat.formatDistance the screen
        // uses.
        Location.distanceBetween(46.0, 7.0, 46.001, 7.0, metres);
        String expected = RouteFormat.formatDistance(metres[0]);
        // The distance stat is an included layout, so its value is the statValue view inside it.
        TextView distance = detail.findViewById(R.id.trailStatDistance).findViewById(R.id.statValue);
        await(() -> detail.getPoints().size() == 2 && expected.equals(distance.getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.trailRecordingGroup).getVisibility());

        // Stop: the service finishes the trail and the detail shows the read-only summary.
        detail.findViewById(R.id.trailStopBtn).performClick();
        // Stop issues another start intent. It is delivered to the same service instance with
        // start id 2, which finishes the trail.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        TextView done = detail.findViewById(R.id.trailDoneStatDistance).findViewById(R.id.statValue);
        await(() -> detail.findViewById(R.id.trailRetraceGroup).getVisibility() == View.VISIBLE);
        assertEquals(expected, done.getText().toString());

        // Export shares the two points as a KML route.
        new DistanceMeasureTest().forgetFileProviderRoots();
        // Export launches a chooser; the share intent itself is the chooser's EXTRA_INTENT, with
        // the KML MIME type.
        detail.findViewById(R.id.trailExportBtn).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.google-earth.kml+xml", send.getType());
        // The exported file is written under the cache's "exports" folder. KML writes coordinates
        // as longitude,latitude,altitude, so "7.000000,46.001000,0" is the second fix.
        java.io.File[] files = new java.io.File(detail.getCacheDir(), "exports").listFiles();
        String kml = new String(java.nio.file.Files.readAllBytes(files[0].toPath()));
        assertTrue(kml, kml.contains("7.000000,46.001000,0"));

        // The finished trail's row in the list shows its length.
        TrailListActivity activity = Robolectric.buildActivity(TrailListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waiting for two route points as well as one row means the row is checked only after the
        // finished trail's points have loaded.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && activity.getTrails().get(0).getRoutePointCount() == 2);
        TextView row = laidOut(list).getChildAt(0).findViewById(np.NPFog.d(2139097467));
        // The row's text is the format string, found by the id NPFog.d returns, filled with the
        // same formatted distance.
        assertEquals(activity.getString(np.NPFog.d(2140734881), expected), row.getText().toString());
    }

    @Test
    public void deletingFromTheMenuRemovesTheTrail() throws Exception {
        // Stored before the list opens, so the list loads with exactly one trail.
        createTrail("Old loop");
        TrailListActivity activity = Robolectric.buildActivity(TrailListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // A long click on the first row opens an options dialog; the test clicks its second entry,
        // index 1, to delete.
        laidOut(list).getChildAt(0).performLongClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);

        await(() -> list.getAdapter().getItemCount() == 0);
        // With no trails left, the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }
}

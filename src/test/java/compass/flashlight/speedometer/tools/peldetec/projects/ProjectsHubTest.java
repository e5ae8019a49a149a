/*
 * Drives the projects hub under Robolectric against its per-process database. Each test stores
 * projects through ProjectRepository inside runBlocking, launches ProjectsHubActivity, and waits
 * until the RecyclerView adapter reaches the expected count before touching views. Dialog views
 * are looked up in whichever dialog was shown last, so each lookup must come after the click that
 * opens that dialog. The After method clears the database, repository and store singletons, so one
 * test's projects never show up in the other.
 */
package compass.flashlight.speedometer.tools.peldetec.projects;

import static compass.flashlight.speedometer.presentation.SavedLocationsTest.await;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ActiveProjectStore;
import app.data.ProjectRepository;
import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Projects hub: a stored project is listed; deleting it from its options removes it. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsHubTest {

    /** The database, repository and store keep one instance per process; each test starts fresh. */
    @After
    public void reset() throws Exception {
        // Close before dropping the reference so the open database connection is released, not
        // just forgotten.
        if (ProjectDatabase.INSTANCE != null) ProjectDatabase.INSTANCE.close();
        ProjectDatabase.INSTANCE = null;
        // The repository's instance field is private, so it is reset by reflection; passing null
        // as the target works because the field is static.
        java.lang.reflect.Field repo = ProjectRepository.class.getDeclaredField("instance");
        repo.setAccessible(true);
        repo.set(null, null);
        ActiveProjectStore.instance = null;
    }

    /**
     * Looks only inside the most recently shown dialog, so it must run after the click that opened
     * the dialog being searched.
     */
    private static View lastDialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    @Test
    public void createdProjectIsListedAndDeletingRemovesIt() throws Exception {
        ProjectRepository repo = ProjectRepository.getInstance(RuntimeEnvironment.getApplication());
        // runBlocking runs the suspend createProject on the test thread and returns only once the
        // insert is done, so the project exists before the activity queries its list.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                repo.createProject(new ProjectEntity("Roof survey"), cont));
        ProjectsHubActivity activity = Robolectric.buildActivity(ProjectsHubActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);

        // The list is filled asynchronously, so poll until the adapter holds the one project.
        await(() -> list.getAdapter().getItemCount() == 1);
        // A manual measure and layout at 1080 by 1920 makes the RecyclerView lay out its rows for
        // the data that arrived after setup, so getChildAt(0) returns the bound card.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View card = list.getChildAt(0);
        assertEquals("Roof survey", ((TextView) card.findViewById(R.id.title)).getText().toString());

        // The card's options: Open, Close, Delete (rows are separated by dividers), then confirm.
        card.findViewById(R.id.capture_btn).performClick();
        ((LinearLayout) lastDialogView(np.NPFog.d(2139095243))).getChildAt(4).performClick();
        lastDialogView(np.NPFog.d(2139095264)).performClick();

        // Deletion also reaches the list asynchronously, so wait for the count to drop to zero.
        await(() -> list.getAdapter().getItemCount() == 0);
        // Once no project is left, the empty-state view must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_state).getVisibility());
    }

    @Test
    public void searchAndStatusChipsFilterTheList() throws Exception {
        ProjectRepository repo = ProjectRepository.getInstance(RuntimeEnvironment.getApplication());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                repo.createProject(new ProjectEntity("Roof survey"), cont));
        // Garden is created with status CLOSED, while Roof survey keeps the entity's default
        // status, which the chip counts below treat as active.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                repo.createProject(new ProjectEntity(0L, "Garden", compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType.SITE_VISIT, "CLOSED"), cont));
        // The What's-new sheet opens the hub with this extra: the smart filters sheet shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectsHubActivity.class).putExtra("open_project_feature", "smart_filters");
        ProjectsHubActivity activity = Robolectric.buildActivity(ProjectsHubActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Both projects must be listed before the sheet check, since the extra is acted on by the
        // loaded hub.
        await(() -> list.getAdapter().getItemCount() == 2);
        // Runs tasks still queued on the main looper so the sheet requested by the extra has been
        // shown before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Smart filters & sorting", ((TextView) lastDialogView(np.NPFog.d(2139095242))).getText().toString());
        // Dismissed so later checks act on the hub itself and not on the sheet.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.search)).setText("roof");
        // The lowercase query still matches Roof survey, and the count is read without awaiting,
        // so filtering happens as the text changes.
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.search)).setText("");

        // Search was cleared first, so the chips act on both projects: closed leaves Garden,
        // active leaves Roof survey, all restores 2.
        activity.findViewById(R.id.chip_closed).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        activity.findViewById(R.id.chip_active).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        activity.findViewById(R.id.chip_all).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}

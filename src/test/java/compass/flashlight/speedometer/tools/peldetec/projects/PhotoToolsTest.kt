package compass.flashlight.speedometer.tools.peldetec.projects

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.data.ProjectMediaSaver
import app.data.ProjectRepository
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.SettingsActivity
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity
import kotlinx.coroutines.runBlocking
import np.NPFog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * A project's photo tools: floor plans with pins (from What's New through the hub), photo
 * annotation and the before/after comparison (from a photo's pencil in the project detail).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProjectScreensTest.HiddenIdNames::class])
class PhotoToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo get() = ProjectRepository.getInstance(app)

    @After
    fun reset() {
        ProjectsHubTest().reset()
    }

    private fun await(done: () -> Boolean) = ProjectsHubTest.await { done() }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun View.layoutAs(width: Int, height: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    private fun View.find(match: (View) -> Boolean): View? = when {
        match(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
        else -> null
    }

    private fun View.tap(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** Settings › What's New › "Floor plans & photo pins" › the hub's only project › its floor plans. */
    private fun openFloorPlans(): FloorPlanActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.rowWhatsNew).performClick()
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        sheet.window!!.decorView.find { it is TextView && it.text.toString() == "Floor plans & photo pins" }!!
            .let { (it.parent.parent as View).performClick() }
        val hub = next(settings, ProjectsHubActivity::class.java)
        val list = hub.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        await { list.adapter!!.itemCount == 1 }
        list.layoutAs(1080, 1920)
        list.getChildAt(0).performClick()
        val detail = next(hub, ProjectDetailActivity::class.java)
        await { shadowOf(detail).peekNextStartedActivity() != null }
        return next(detail, FloorPlanActivity::class.java)
    }

    /** Stores a captured photo the way the GeoPhoto camera does. */
    private fun addPhoto(projectId: Long, color: Int): Long = runBlocking {
        val file = File(app.cacheDir, "photo_${System.nanoTime()}.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        ProjectMediaSaver(repo, projectId, file.path, 48.1, 11.5, null, 5f, null, null)()
    }

    @Test
    fun aFloorPlanImportedFromAnImageShowsAndTakesNumberedPinsWithANoteAndAPhoto() {
        val id = runBlocking { repo.createProject(ProjectEntity(name = "Office")) }
        val photo = addPhoto(id, Color.BLUE)
        val screen = openFloorPlans()
        val image = File(app.cacheDir, "plan.png")
        image.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val root = screen.window.decorView
        root.find { it is TextView && it.text.toString() == screen.getString(R.string.floor_plan_import) }!!.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        await { screen.planView.plan != null }
        assertEquals(200, screen.planView.plan!!.width)
        root.layoutAs(1080, 1920)

        // The view fits the plan centred, so its centre is the plan's centre.
        val view = screen.planView
        val (cx, cy) = view.width / 2f to view.height / 2f
        screen.addPin.performClick()
        view.tap(cx, cy)
        await { screen.planView.pins.size == 1 }
        screen.addPin.performClick()
        view.tap(cx + 200f, cy)
        await { screen.planView.pins.size == 2 }
        val pins = runBlocking { repo.floorPlanDao.getPinsForProject(id) }
        assertEquals(listOf(1, 2), pins.map { it.number })
        assertEquals(0.5f, pins[0].xNormalized, 0.01f)

        // Pin 1's menu › edit: the note is stored with the pin.
        view.tap(cx, cy)
        (dialogView(NPFog.d(2139095243)) as LinearLayout).getChildAt(0).performClick()
        val fields = dialogView(NPFog.d(2139095292)).find { it is LinearLayout } as LinearLayout
        (fields.getChildAt(1) as EditText).setText("Cracked tile by the door")
        dialogView(NPFog.d(2139095295)).performClick()
        await { runBlocking { repo.floorPlanDao.getPinsForProject(id) }[0].note == "Cracked tile by the door" }
        assertEquals(null, runBlocking { repo.floorPlanDao.getPinsForProject(id) }[1].note)

        // Pin 2's menu › link a project photo (rows and dividers alternate in the menu).
        view.tap(cx + 200f, cy)
        (dialogView(NPFog.d(2139095243)) as LinearLayout).getChildAt(8).performClick()
        await { ShadowDialog.getLatestDialog().isShowing }
        (dialogView(NPFog.d(2139095243)) as LinearLayout).getChildAt(0).performClick()
        await { runBlocking { repo.floorPlanDao.getPinsForProject(id) }[1].mediaId == photo }
        assertEquals("DOCUMENTED", runBlocking { repo.floorPlanDao.getPinsForProject(id) }[1].status)
    }
}

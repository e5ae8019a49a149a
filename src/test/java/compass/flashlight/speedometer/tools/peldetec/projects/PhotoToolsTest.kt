/*
 * Robolectric tests for a project's photo tools, reached through the app's own screens. Floor
 * plans are opened from Settings' What's New through the hub and the project detail; annotation
 * and before/after come from the pencil sheet of a photo in the detail grid. Each test stores a
 * project and photos through ProjectRepository, moves between screens by popping each started
 * intent with next and building its activity, and polls with await before reading the database,
 * since the screens store data after a delay. PaintingCanvas replaces the canvas shadow so a saved
 * annotation holds real pixels, and reset after each test runs the projects hub test's reset.
 */
package compass.flashlight.speedometer.tools.peldetec.projects

import compass.flashlight.speedometer.presentation.SavedLocationsTest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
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
import compass.flashlight.speedometer.tools.peldetec.annotation.BeforeAfterActivity
import compass.flashlight.speedometer.tools.peldetec.annotation.PhotoAnnotationActivity
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity
import kotlinx.coroutines.runBlocking
import np.NPFog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLegacyCanvas
import java.io.File
import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * A project's photo tools: floor plans with pins (from What's New through the hub), photo
 * annotation and the before/after comparison (from a photo's pencil in the project detail).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProjectScreensTest.HiddenIdNames::class, PhotoToolsTest.PaintingCanvas::class])
class PhotoToolsTest {
    /**
     * Robolectric's legacy canvas (the only one it runs on Arm) records drawings without painting
     * pixels: this one paints the lines and rectangles the markup draws, in their paint's colour and
     * stroke width, so a rendered photo shows its marks.
     */
    @Implements(Canvas::class)
    class PaintingCanvas : ShadowLegacyCanvas() {
        /**
         * The bitmap this canvas was built on, if any; without one, drawLine only records the
         * call.
         */
        private var target: Bitmap? = null

        @Implementation
        override fun __constructor__(bitmap: Bitmap) {
            // The legacy shadow still records the construction, and this shadow keeps the bitmap
            // to paint on.
            super.__constructor__(bitmap)
            target = bitmap
        }

        @Implementation
        override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
            super.drawLine(startX, startY, stopX, stopY, paint)
            val bitmap = target ?: return
            // One step per pixel of line length, with at least one step for a zero-length line; a
            // line from (0,0) to (3,4) has length 5, giving six points from i = 0 to 5.
            val steps = maxOf(1, hypot(stopX - startX, stopY - startY).roundToInt())
            // Each point is painted as a square of side 2*half+1, so a stroke width of 4 gives
            // half 2 and a 5 by 5 square.
            val half = (paint.strokeWidth / 2).roundToInt()
            for (i in 0..steps) {
                val x = (startX + (stopX - startX) * i / steps).roundToInt()
                val y = (startY + (stopY - startY) * i / steps).roundToInt()
                for (dx in -half..half) for (dy in -half..half) {
                    // Points off the bitmap are skipped, so setPixel only gets coordinates inside
                    // it.
                    if (x + dx in 0 until bitmap.width && y + dy in 0 until bitmap.height) bitmap.setPixel(x + dx, y + dy, paint.color)
                }
            }
        }

        @Implementation
        fun drawRect(rect: RectF, paint: Paint) {
            // A rectangle is drawn as its four edges with drawLine, so only its outline is
            // painted, whatever the paint's style.
            drawLine(rect.left, rect.top, rect.right, rect.top, paint)
            drawLine(rect.right, rect.top, rect.right, rect.bottom, paint)
            drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paint)
            drawLine(rect.left, rect.bottom, rect.left, rect.top, paint)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so getInstance is called again on each use instead of holding one instance in the
     * test object.
     */
    private val repo get() = ProjectRepository.getInstance(app)

    @After
    fun reset() {
        ProjectsHubTest().reset()
    }

    /**
     * Polls through SavedLocationsTest's await, wrapping the condition as its lambda.
     */
    private fun await(done: () -> Boolean) = SavedLocationsTest.await { done() }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Pops the next plainly started activity, checks its class, and builds and sets up that
        // activity from the same intent.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun View.layoutAs(width: Int, height: Int) {
        // Exact specs give the view a fixed size, so its children are laid out and can be hit by
        // position or touch.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    /**
     * Depth-first search that checks the view itself first and then each child in order, returning
     * the first match.
     */
    private fun View.find(match: (View) -> Boolean): View? = when {
        match(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
        else -> null
    }

    private fun View.tap(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, form a tap.
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Looks the view up in whichever dialog was shown last, so callers must read it before another
     * dialog opens.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** Settings › What's New › "Floor plans & photo pins" › the hub's only project › its floor plans. */
    private fun openFloorPlans(): FloorPlanActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.rowWhatsNew).performClick()
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        // The matched label sits two levels below the clickable row, so the click goes to its
        // grandparent.
        sheet.window!!.decorView.find { it is TextView && it.text.toString() == "Floor plans & photo pins" }!!
            .let { (it.parent.parent as View).performClick() }
        val hub = next(settings, ProjectsHubActivity::class.java)
        val list = hub.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        // The hub must list exactly the one project created by the test before its row is clicked.
        await { list.adapter!!.itemCount == 1 }
        list.layoutAs(1080, 1920)
        list.getChildAt(0).performClick()
        val detail = next(hub, ProjectDetailActivity::class.java)
        // From this path the detail screen starts the floor plans screen by itself, so the test
        // waits for that start before popping it.
        await { shadowOf(detail).peekNextStartedActivity() != null }
        return next(detail, FloorPlanActivity::class.java)
    }

    /** Stores a captured photo the way the GeoPhoto camera does. */
    private fun addPhoto(projectId: Long, color: Int, width: Int = 40, height: Int = 30): Long = runBlocking {
        // The nanoTime in the name keeps each added photo's file distinct.
        val file = File(app.cacheDir, "photo_${System.nanoTime()}.png")
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The saver is invoked like a function with the file path and the location 48.1, 11.5, and
        // its result is returned as the new media id.
        ProjectMediaSaver(repo, projectId, file.path, 48.1, 11.5, null, 5f, null, null)()
    }

    @Test
    fun aFloorPlanImportedFromAnImageShowsAndTakesNumberedPinsWithANoteAndAPhoto() {
        val id = runBlocking { repo.createProject(ProjectEntity(name = "Office")) }
        val photo = addPhoto(id, Color.BLUE)
        val screen = openFloorPlans()
        val image = File(app.cacheDir, "plan.png")
        // A grey 200 by 100 image to import as the plan.
        image.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val root = screen.window.decorView
        root.find { it is TextView && it.text.toString() == screen.getString(R.string.floor_plan_import) }!!.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // The document chooser's result is the plan file's URI.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        await { screen.planView.plan != null }
        // A width of 200 shows the plan was loaded at the image's own size.
        assertEquals(200, screen.planView.plan!!.width)
        // Laying out the root gives the plan view its size, which the centre taps below depend on.
        root.layoutAs(1080, 1920)

        // The view fits the plan centred, so its centre is the plan's centre.
        val view = screen.planView
        val (cx, cy) = view.width / 2f to view.height / 2f
        // Add mode is switched on by the button before each pin tap.
        screen.addPin.performClick()
        view.tap(cx, cy)
        // Add mode ends once the pin is stored, which may come after the pin shows.
        await { screen.planView.pins.size == 1 && !screen.planView.addMode }
        screen.addPin.performClick()
        // The second pin is tapped 200 view pixels right of centre, at the same height.
        view.tap(cx + 200f, cy)
        await { screen.planView.pins.size == 2 }
        val pins = runBlocking { repo.floorPlanDao.getPinsForProject(id) }
        // Pins are numbered in the order they were added.
        assertEquals(listOf(1, 2), pins.map { it.number })
        // The first pin, tapped at the centre of the centred plan, stores x as 0.5 of the plan's
        // width.
        assertEquals(0.5f, pins[0].xNormalized, 0.01f)

        // Pin 1's menu › edit: the note is stored with the pin.
        view.tap(cx, cy)
        (dialogView(NPFog.d(2139095243)) as LinearLayout).getChildAt(0).performClick()
        // The edit form's fields are in the first LinearLayout found in that dialog, and child 1
        // takes the note.
        val fields = dialogView(NPFog.d(2139095292)).find { it is LinearLayout } as LinearLayout
        (fields.getChildAt(1) as EditText).setText("Cracked tile by the door")
        // Saving stores the note asynchronously, so the next line polls the database.
        dialogView(NPFog.d(2139095295)).performClick()
        await { runBlocking { repo.floorPlanDao.getPinsForProject(id) }[0].note == "Cracked tile by the door" }
        // Only pin 1 was edited, so pin 2 still has no note.
        assertEquals(null, runBlocking { repo.floorPlanDao.getPinsForProject(id) }[1].note)

        // Pin 2's menu › link a project photo (rows and dividers alternate in the menu).
        view.tap(cx + 200f, cy)
        (dialogView(NPFog.d(2139095243)) as LinearLayout).getChildAt(8).performClick()
        // Clicking that row opens a second dialog; the wait makes sure it is showing before its
        // first row is clicked.
        await { ShadowDialog.getLatestDialog().isShowing }
        (dialogView(NPFog.d(2139095243)) as LinearLayout).getChildAt(0).performClick()
        // The test's only photo is the first row, so pin 2 links to that media id.
        await { runBlocking { repo.floorPlanDao.getPinsForProject(id) }[1].mediaId == photo }
        // Linking a photo also sets the pin's status to DOCUMENTED.
        assertEquals("DOCUMENTED", runBlocking { repo.floorPlanDao.getPinsForProject(id) }[1].status)
    }

    /** Home › the projects hub › its only project. */
    private fun openDetail(): ProjectDetailActivity {
        val home = Robolectric.buildActivity(compass.flashlight.speedometer.presentation.HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.cardProjects).performClick()
        val hub = next(home, ProjectsHubActivity::class.java)
        val list = hub.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        await { list.adapter!!.itemCount == 1 }
        list.layoutAs(1080, 1920)
        // The hub's one row is the test's project.
        list.getChildAt(0).performClick()
        return next(hub, ProjectDetailActivity::class.java)
    }

    /** The pencil of the detail grid's [photo]-th cell › [option] of its sheet. */
    private fun photoOption(detail: ProjectDetailActivity, photo: Int, option: Int) {
        val grid = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_view)
        // Waits until the grid holds more than [photo] items, so the wanted cell exists.
        await { grid.adapter!!.itemCount > photo }
        grid.layoutAs(1080, 1920)
        // The sheet's rows alternate with dividers, so the following line clicks child option * 2
        // to reach the option-th row.
        grid.getChildAt(photo).findViewById<View>(R.id.btnEdit).performClick()
        (dialogView(NPFog.d(2139095243)) as LinearLayout).getChildAt(option * 2).performClick()
    }

    @Test
    fun anAnnotationWithTwoMarksAndOneUndoSavesAMarkedCopy() {
        val id = runBlocking { repo.createProject(ProjectEntity(name = "Roof")) }
        // A grey 600 by 400 photo; grey has equal red and green, which the colour checks below
        // rely on.
        val original = addPhoto(id, Color.GRAY, 600, 400)
        val detail = openDetail()
        photoOption(detail, 0, 1)
        // The annotation screen is started for a result, so the same intent is used later to
        // deliver its result to the detail screen.
        val intent = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(PhotoAnnotationActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(PhotoAnnotationActivity::class.java, intent).setup().get()
        // The progress view disappears once the photo has loaded, and drawing on it is possible
        // only then.
        await { screen.progress.visibility == View.GONE }
        val root = screen.window.decorView
        root.layoutAs(1080, 1920)
        // The photo is fitted into the canvas: photo pixels map to the view by scale and offset.
        val canvas = screen.canvas
        // Fit-centre mapping: a 1080 by 1000 canvas gives scale min(1.8, 2.5) = 1.8, then ox = 0
        // and oy = (1000 - 720) / 2 = 140.
        val scale = minOf(canvas.width / 600f, canvas.height / 400f)
        val (ox, oy) = (canvas.width - 600 * scale) / 2 to (canvas.height - 400 * scale) / 2
        // Drags in photo coordinates, converted to view coordinates, with down, move and up events
        // 20 ms apart.
        fun drag(x0: Float, y0: Float, x1: Float, y1: Float) {
            val t = SystemClock.uptimeMillis()
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ox + x0 * scale, oy + y0 * scale, 0))
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, ox + x1 * scale, oy + y1 * scale, 0))
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, ox + x1 * scale, oy + y1 * scale, 0))
        }
        // Finds a tool button by its visible text anywhere in the screen.
        fun button(text: String) = root.find { it is TextView && it.text.toString() == text }!!

        button("Rectangle").performClick()
        // The rectangle spans photo points (100,100) to (300,250).
        drag(100f, 100f, 300f, 250f)
        button("Arrow").performClick()
        // The arrow runs along y = 320 from x = 350 to 550.
        drag(350f, 320f, 550f, 320f)
        assertEquals(2, canvas.undoStack.size)
        // Undo removes the arrow, the last mark, leaving only the rectangle.
        button("Undo").performClick()
        assertEquals(1, canvas.undoStack.size)
        button("Save").performClick()
        await { screen.isFinishing }

        val result = shadowOf(screen).resultIntent
        val saved = BitmapFactory.decodeFile(Uri.parse(result.getStringExtra("annotation_result_uri")).path)
        // The copy is saved at the photo's own size of 600, not the view's size.
        assertEquals(600, saved.width)
        // The rectangle's edge is red; inside it and along the undone arrow the photo is unchanged.
        val edge = saved.getPixel(200, 100)
        // (200,100) lies on the rectangle's top edge; red exceeding green by more than 80 shows
        // red paint over the grey photo.
        assertTrue(Color.red(edge) - Color.green(edge) > 80)
        // (200,175) is inside the rectangle and (450,320) is on the undone arrow; a difference
        // under 20 means both are still grey.
        for (p in listOf(saved.getPixel(200, 175), saved.getPixel(450, 320))) assertTrue(Color.red(p) - Color.green(p) < 20)

        // Back on the detail screen the copy joins the project as a new version of the photo.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, result)
        // The detail screen stores the copy after the result, so the media count is polled until
        // it reaches 2.
        await { runBlocking { repo.mediaDao.getMediaByProject(id) }.size == 2 }
        val copy = runBlocking { repo.mediaDao.getMediaByProject(id) }.single { it.id != original }
        // The copy points back to the original through sourceMediaId and uses the saved file's
        // URI.
        assertEquals(original, copy.sourceMediaId)
        assertEquals(result.getStringExtra("annotation_result_uri"), copy.uri)
    }

    @Test
    fun aPairedBeforeAndAfterShowsBothPhotos() {
        val id = runBlocking { repo.createProject(ProjectEntity(name = "Kitchen")) }
        // The two photos differ in width, 40 and 60, so the widths shown on the compare screen
        // tell them apart.
        addPhoto(id, Color.RED, 40, 30)
        addPhoto(id, Color.BLUE, 60, 20)
        val detail = openDetail()
        // The first cell's before/after marks it; the second cell's sheet then offers the pairing.
        photoOption(detail, 0, 2)
        // Marking is stored on the detail screen after a delay, so it is polled.
        await { detail.markedMedia != null }
        val before = detail.markedMedia!!
        // Option 3 on the second cell's sheet pairs it with the marked photo and opens the
        // comparison.
        photoOption(detail, 1, 3)
        val screen = Robolectric.buildActivity(BeforeAfterActivity::class.java, comparisonOpened(detail)).setup().get()
        await { screen.compareView.before != null && screen.compareView.after != null }
        val media = runBlocking { repo.mediaDao.getMediaByProject(id) }
        val after = media.single { it.id != before.id }
        // Matching widths show each side shows the right photo, not just any bitmap.
        assertEquals(BitmapFactory.decodeFile(before.uri).width, screen.compareView.before!!.width)
        assertEquals(BitmapFactory.decodeFile(after.uri).width, screen.compareView.after!!.width)
        // Pairing stores the roles: BEFORE on the marked photo and AFTER on the other.
        assertEquals(mapOf(before.id to "BEFORE", after.id to "AFTER"), media.associate { it.id to it.comparisonRole })
        // The newest timeline entry, first in the list, records the comparison.
        assertEquals("COMPARISON", runBlocking { repo.workflowDao.getTimeline(id) }.first().type)
        // Paired, the mark is spent, and a paired photo's before/after reopens its comparison.
        assertEquals(null, detail.markedMedia)
        // Option 2 on an already paired photo reopens the comparison instead of marking it again.
        photoOption(detail, 0, 2)
        val again = comparisonOpened(detail)
        // The reopened comparison passes both photos' URIs in before/after order.
        assertEquals(listOf(before.uri, after.uri), listOf(again.getStringExtra("before_uri"), again.getStringExtra("after_uri")))
        assertEquals(null, detail.markedMedia)
    }

    /** The before/after screen [detail] asked for (the home screen's permission requests aside). */
    private fun comparisonOpened(detail: ProjectDetailActivity): Intent {
        var opened: Intent? = null
        await {
            // Started intents are drained until one targets the before/after screen, and any
            // others are discarded; once found, the intent is kept across later polls.
            opened = opened ?: generateSequence { shadowOf(detail).nextStartedActivity }.firstOrNull { it.component?.className == BeforeAfterActivity::class.java.name }
            opened != null
        }
        return opened!!
    }
}

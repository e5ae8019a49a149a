/*
 * Drives the project screens end to end under Robolectric, starting from HomeActivity and
 * following each started intent into the next activity with next(). Helpers seed data straight
 * through ProjectRepository: projects, camera-style photos, striped grey images and checklist
 * items. The tests then click views, menu items and dialog buttons, and poll with await until the
 * database or the views reach the expected state. The HiddenIdNames shadow is installed for the
 * whole class, so resource-name lookups still succeed for ids passed through NPFog.d. Before each
 * test FileProvider's cached roots are cleared, and after each test ProjectsHubTest's teardown
 * runs.
 */
package compass.flashlight.speedometer.tools.peldetec.projects

import compass.flashlight.speedometer.presentation.SavedLocationsTest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.data.ActiveProjectStore
import app.data.ProjectMediaSaver
import app.data.ProjectRepository
import com.google.android.material.textfield.TextInputLayout
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.HomeActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType
import compass.flashlight.speedometer.tools.peldetec.projects.ui.NewProjectActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.PdfExportActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectGalleryActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectChecklistActivity
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectTimelineActivity
import compass.flashlight.speedometer.tools.peldetec.stamp.ui.picker.TemplatePickerActivity
import app.stamp.template.ProjectTemplate
import export.ProjectCsvExporter
import kotlinx.coroutines.runBlocking
import np.NPFog
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowArscResourcesImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File

/**
 * The project screens, reached from home through the projects hub: new project, detail (rename,
 * close/reopen, delete, gallery), checklist and timeline, CSV and PDF export.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProjectScreensTest.HiddenIdNames::class])
class ProjectScreensTest {
    /**
     * Robolectric names every drawable it loads, and cannot name a resource whose type byte is
     * 0x80 or more (the hidden ids behind NPFog.d): such ids get a placeholder name.
     */
    @Implements(value = android.content.res.ResourcesImpl::class, isInAndroidSdk = false)
    class HiddenIdNames : ShadowArscResourcesImpl() {
        /**
         * Robolectric injects the ResourcesImpl being shadowed here. The non-hidden branch needs
         * it to reach the real lookup.
         */
        @RealObject
        lateinit var impl: android.content.res.ResourcesImpl

        /**
         * The expression resid ushr 16 and 0xff takes bits 16 to 23, the type byte. For example,
         * 0x7f8a0003 gives 0x8a, which is 0x80 or more, so the method returns a placeholder that
         * holds the decimal id. Distinct ids therefore still get distinct names. By contrast,
         * 0x7f020003 gives 0x02 and goes to the real method.
         */
        @Implementation
        protected fun getResourceName(resid: Int): String =
            if ((resid ushr 16 and 0xff) >= 0x80) "compass.flashlight.speedometer:hidden/$resid"
            else reflector(Names::class.java, impl).getResourceName(resid)

        @ForType(android.content.res.ResourcesImpl::class)
        interface Names {
            @Direct
            fun getResourceName(resid: Int): String
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so this is read once per test, from
     * that test's application.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter rather than a stored value, so every access asks
     * ProjectRepository.getInstance again instead of keeping the first instance it saw.
     */
    private val repo get() = ProjectRepository.getInstance(app)

    @After
    fun reset() {
        // Reuses ProjectsHubTest's teardown by constructing that class and calling its reset
        // directly.
        ProjectsHubTest().reset()
    }

    /** FileProvider keeps its roots for the process; Robolectric gives each test a data directory. */
    @Before
    fun forgetFileProviderRoots() {
        // The private static sCache field is read with get(null) because it is static. Clearing
        // the map makes the next FileProvider lookup rebuild its roots from the current test's
        // directories.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /**
     * Delegates polling to SavedLocationsTest.await, passing the condition as a lambda.
     */
    private fun await(done: () -> Boolean) = SavedLocationsTest.await { done() }

    /**
     * Searches only the most recently shown dialog, so it has to be called after the click that
     * opens the wanted dialog.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** Starts the screen [from] last asked for, checking it is [cls]. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the next queued start, so each started screen is consumed once
        // and in order.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // The activity is built from the exact intent the screen sent, so its extras, such as the
        // project id, arrive unchanged. setup() runs create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun openHub(): ProjectsHubActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.cardProjects).performClick()
        return next(home, ProjectsHubActivity::class.java)
    }

    /** Opens the detail of the hub's first (only) project card. */
    private fun openDetail(hub: ProjectsHubActivity): ProjectDetailActivity {
        val list = hub.findViewById<RecyclerView>(R.id.list)
        // The adapter fills asynchronously from the database, so the code waits for the single
        // card before laying out.
        await { list.adapter!!.itemCount == 1 }
        // RecyclerView creates its child views only during layout. Measuring and laying out at
        // 1080x1920 makes getChildAt(0) return the card instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        return next(hub, ProjectDetailActivity::class.java)
    }

    private fun createProject(name: String): Long = runBlocking { repo.createProject(ProjectEntity(name = name)) }

    /** Stores a captured photo the way the GeoPhoto camera does. */
    private fun addPhoto(projectId: Long): Long = runBlocking {
        // Using nanoTime in the name keeps two photos of the same project, as in the delete test,
        // from sharing one file.
        val file = File(app.cacheDir, "photo_${System.nanoTime()}.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // ProjectMediaSaver is built and then invoked. Its result is returned as the media id,
        // which the gallery test compares with media row ids. The address string reappears in the
        // CSV export test.
        ProjectMediaSaver(repo, projectId, file.path, 48.1, 11.5, null, 5f, "Main street 1, Town", null)()
    }

    private fun project(id: Long): ProjectEntity? = runBlocking { repo.projectDao.getProjectById(id) }

    /** A 64x64 grey photo, not yet analysed: 8-pixel column blocks whose grey alternately rises and falls by [step]. */
    private fun addStripes(projectId: Long, base: Int, step: Int, risingFirst: Boolean, capturedAt: Long): Long = runBlocking {
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        for (x in 0 until 64) for (y in 0 until 64) {
            // For example, with step 16 and risingFirst true, columns 0 to 7 (block 0, even) get
            // base+0 up to base+112. Columns 8 to 15 get 7 - x%8, falling from base+112 back to
            // base. With base 72 the brightest grey is 184, which stays within 255.
            val grey = base + step * if ((x / 8 % 2 == 0) == risingFirst) x % 8 else 7 - x % 8
            bitmap.setPixel(x, y, Color.rgb(grey, grey, grey))
        }
        // The file is named by capturedAt, so callers must pass distinct capturedAt values or the
        // images overwrite each other.
        val file = File(app.cacheDir, "photo_$capturedAt.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The row is inserted straight through the DAO rather than through ProjectMediaSaver, so
        // the columns left null stay empty. These include the quality score and duplicate link
        // that the organize test expects organizing to fill.
        repo.mediaDao.insertMedia(ProjectMediaEntity(0, projectId, "PHOTO", file.path, null, 48.1, 11.5, null, null, null, null, 1,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, capturedAt))
    }

    @Test
    fun newProjectIsCreatedFromTheHubAndAnEmptyNameIsRefused() {
        val hub = openHub()
        hub.findViewById<View>(R.id.fab_new).performClick()
        val form = next(hub, NewProjectActivity::class.java)

        // With the name still empty, create must set the layout's error and leave the form open.
        form.findViewById<View>(R.id.createBtn).performClick()
        assertEquals(form.getString(NPFog.d(2140735291)), form.findViewById<TextInputLayout>(R.id.nameLayout).error)
        assertFalse(form.isFinishing)

        // The leading and trailing spaces are deliberate. The stored project is later found by the
        // exact name "Roof survey", so trimming is expected.
        form.findViewById<EditText>(R.id.nameInput).setText("  Roof survey ")
        form.findViewById<EditText>(R.id.clientInput).setText("ACME")
        form.findViewById<View>(R.id.createBtn).performClick()
        await { form.isFinishing }

        hub.findViewById<View>(R.id.fab_new).performClick()
        val second = next(hub, NewProjectActivity::class.java)
        second.findViewById<View>(R.id.catSurvey).performClick()
        // The custom stamp's template row lists the templates; the one tapped is shown.
        second.findViewById<View>(R.id.customStampTemplateRow).performClick()
        val rows = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains "Travel", and single() then
        // demands exactly one such row in the dialog.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(rows, "Travel", View.FIND_VIEWS_WITH_TEXT)
        rows.single().performClick()
        assertEquals(second.getString(R.string.tpl_travel_name), second.findViewById<TextView>(R.id.customStampTemplateLabel).text.toString())
        second.findViewById<EditText>(R.id.nameInput).setText("Garden")
        second.findViewById<View>(R.id.createBtn).performClick()
        await { second.isFinishing }

        val list = hub.findViewById<RecyclerView>(R.id.list)
        await { list.adapter!!.itemCount == 2 }
        // observeForever with an empty observer keeps the LiveData active, so its value gets
        // loaded while await polls it.
        val live = repo.projectDao.observeAll().apply { observeForever {} }
        await { live.value?.size == 2 }
        val all = live.value!!
        val roof = all.single { it.name == "Roof survey" }
        assertEquals("ACME", roof.clientRef)
        // No category was tapped on the first form, so "Inspection", the default_site_visit preset
        // and SITE_VISIT come from the form's defaults.
        assertEquals("Inspection", roof.category)
        assertEquals("default_site_visit", roof.stampPresetId)
        assertEquals(ProjectType.SITE_VISIT, roof.type)
        assertEquals("Survey", all.single { it.name == "Garden" }.category)
        assertEquals(ProjectTemplate.TRAVEL_HIKING.name, all.single { it.name == "Garden" }.customTemplateId)
        // Site visits are no trails: the trail list leaves them out.
        assertTrue(runBlocking { repo.projectDao.getTrailAll() }.isEmpty())
    }

    @Test
    fun detailRenamesClosesAndReopensTheProject() {
        val id = createProject("Roof survey")
        val detail = openDetail(openHub())
        val title = detail.findViewById<TextView>(R.id.label_text)
        await { title.text.toString() == "Roof survey" }

        // Menu actions are fired directly with clickMenuItem. The dialog's field and button are
        // looked up by their NPFog.d ids.
        shadowOf(detail).clickMenuItem(R.id.action_rename)
        (dialogView(NPFog.d(2139095244)) as EditText).setText("Roof survey B")
        dialogView(NPFog.d(2139095247)).performClick()
        await { title.text.toString() == "Roof survey B" }

        // The stamp card opens the template picker for this project; the template applied there
        // is the project's.
        detail.binding.firstCard.performClick()
        val picker = next(detail, TemplatePickerActivity::class.java)
        val cards = picker.findViewById<RecyclerView>(R.id.rv_templates)
        // The code waits both for all five template cards and for the picker to load the project's
        // current template, STANDARD, before anything is tapped.
        await { cards.adapter!!.itemCount == 5 && picker.initialTemplate == ProjectTemplate.STANDARD }
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        cards.layout(0, 0, 1080, 1920)
        // Position 2 is the card that the await below expects to make the project's template
        // MINIMAL.
        val minimal = cards.findViewHolderForAdapterPosition(2)!!.itemView
        minimal.performClick()
        minimal.performClick()
        await { project(id)?.customTemplateId == ProjectTemplate.MINIMAL.name }

        // The same action_close entry both closes and reopens, depending on the current status,
        // and each time it is confirmed through the same dialog button.
        shadowOf(detail).clickMenuItem(R.id.action_close)
        dialogView(NPFog.d(2139095264)).performClick()
        await { project(id)?.status == "CLOSED" }
        assertTrue(project(id)!!.closedAt != null)
        // Once the project is closed, side_layout is hidden.
        await { detail.findViewById<View>(R.id.side_layout).visibility == View.GONE }

        shadowOf(detail).clickMenuItem(R.id.action_close)
        dialogView(NPFog.d(2139095264)).performClick()
        await { project(id)?.status == "ACTIVE" }
        assertNull(project(id)!!.closedAt)
        // Exactly two timeline entries are expected, newest first. The rename and the template
        // change add none.
        await { runBlocking { repo.workflowDao.getTimeline(id) }.size == 2 }
        val timeline = runBlocking { repo.workflowDao.getTimeline(id) }.map { it.title }
        assertEquals(listOf("Project reopened", "Project closed"), timeline)
    }

    @Test
    fun aChecklistItemAddedAndTickedShowsOnTheTimeline() {
        val id = createProject("Roof survey")
        val detail = openDetail(openHub())
        detail.findViewById<View>(R.id.third_card).performClick()
        val checklist = next(detail, ProjectChecklistActivity::class.java)

        checklist.findViewById<View>(R.id.checklist_add).performClick()
        (dialogView(NPFog.d(2139095244)) as EditText).setText("Check the gutters")
        dialogView(NPFog.d(2139095247)).performClick()
        // The result is a function, so each call to items() re-lays out and rescans the tree and
        // finds rows bound after this line.
        val items = (checklist.window.decorView as View).findViewsWithCheckBox()
        await { items().isNotEmpty() }
        // Ticking the only checkbox must store the item as PASS.
        items().single().performClick()
        await { runBlocking { repo.workflowDao.getChecklistForProject(id) }.single().status == "PASS" }

        detail.findViewById<View>(R.id.second_card).performClick()
        val timeline = next(detail, ProjectTimelineActivity::class.java)
        // The timeline's list is found by walking the view tree rather than by id.
        val rows = timeline.findRecycler()
        await { rows.adapter!!.itemCount == 1 }
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        val row = rows.getChildAt(0) as LinearLayout
        // The row's first TextView holds a formatted string that contains the item's title.
        assertEquals(timeline.getString(NPFog.d(2140735112), "Check the gutters"), (row.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aTickedItemIsStoredPassAndTheCsvListsItSo() {
        val id = createProject("Roof survey")
        addPhoto(id)
        // The item is seeded through the repository under the category "Custom", so the checklist
        // opens with one row.
        runBlocking { repo.addChecklistItem(id, "Custom", "Check the gutters") }
        val detail = openDetail(openHub())
        detail.findViewById<View>(R.id.third_card).performClick()
        val items = (next(detail, ProjectChecklistActivity::class.java).window.decorView as View).findViewsWithCheckBox()
        val status = { runBlocking { repo.workflowDao.getChecklistForProject(id) }.single().status }
        await { items().isNotEmpty() }
        items().single().performClick()
        await { status() == "PASS" }
        // ,"PASS", matches the status as one complete quoted column on the CHECKLIST line.
        assertTrue(exportCsv(detail).single { it.startsWith("\"CHECKLIST\"") }.contains(",\"PASS\","))
        // The list is bound again from the stored row before it is unticked.
        await { items().single().isChecked }
        // Unticking the same row returns the stored status to PENDING.
        items().single().performClick()
        await { status() == "PENDING" }
    }

    @Test
    fun csvExportHoldsTheProjectsRows() {
        val id = createProject("Roof \"north\" side")
        addPhoto(id)
        runBlocking { repo.addChecklistItem(id, "Custom", "Check the gutters") }
        val csv = exportCsv(openDetail(openHub()))
        // The header begins with record_type and project_id, followed by record_id.
        assertEquals("\"record_type\",\"project_id\"", csv[0].substringBefore(",\"record_id\""))
        // On the PROJECT row the id appears twice, as project_id and as record_id.
        assertTrue(csv[1].startsWith("\"PROJECT\",\"$id\",\"$id\","))
        // CSV quoting doubles the embedded quotes: Roof "north" side becomes "Roof ""north"" side"
        // inside its quotes.
        assertTrue(csv[1].contains("\"Roof \"\"north\"\" side\""))
        // Rows 1 to 3 must come in the order PROJECT, PHOTO, CHECKLIST. TIMELINE rows may appear
        // anywhere.
        assertTrue(csv[2].startsWith("\"PHOTO\",\"$id\","))
        assertTrue(csv[2].contains("\"Main street 1, Town\""))
        assertTrue(csv[3].startsWith("\"CHECKLIST\",\"$id\","))
        assertTrue(csv.any { it.startsWith("\"TIMELINE\",\"$id\",") })
    }

    /** Exports the detail's project as CSV through the export screen's package button; its lines. */
    private fun exportCsv(detail: ProjectDetailActivity): List<String> {
        // The export button is enabled only once the detail is ready, so the code waits for that
        // before clicking.
        await { detail.findViewById<View>(R.id.secondary_button).isEnabled }
        detail.findViewById<View>(R.id.secondary_button).performClick()
        val export = next(detail, PdfExportActivity::class.java)
        await { export.selectedProject != null }

        export.findViewById<View>(R.id.package_btn).performClick()
        (dialogView(NPFog.d(2139095243)) as LinearLayout).getChildAt(0).performClick()
        var chooser: Intent? = null
        await {
            // Each poll drains queued starts until it finds a chooser. Once one is found, the
            // elvis operator keeps it, so later polls drain nothing more.
            chooser = chooser ?: generateSequence { shadowOf(export).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        // The chooser wraps the real share intent in EXTRA_INTENT.
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/csv", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is read back from cacheDir/project_reports using the URI's last path segment as
        // its name.
        return File(File(app.cacheDir, "project_reports"), uri.lastPathSegment!!).readText().lines()
    }

    @Test
    fun pdfExportRunsAsFarAsRobolectricsPdfDocumentAllows() {
        val id = createProject("Roof survey")
        addPhoto(id)
        // The export screen is opened directly with extra_project_id instead of being reached
        // through the detail.
        val export = Robolectric.buildActivity(PdfExportActivity::class.java,
            Intent(app, PdfExportActivity::class.java).putExtra("extra_project_id", id)).setup().get()
        await { export.selectedProject != null }
        val generate = export.findViewById<View>(R.id.generate_btn)
        generate.performClick()
        // The button is disabled while generation runs. The test then waits for it to be enabled
        // again and for the loading overlay to be gone.
        assertFalse(generate.isEnabled)
        await { generate.isEnabled }
        assertEquals(View.GONE, export.findViewById<View>(R.id.loading_overlay).visibility)
    }

    @Test
    fun aPhotoOpensInTheGalleryWhichCanDeleteIt() {
        val id = createProject("Roof survey")
        val mediaId = addPhoto(id)
        val detail = openDetail(openHub())
        val grid = detail.findViewById<RecyclerView>(R.id.list_view)
        await { grid.adapter!!.itemCount == 1 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(0).performClick()

        // The gallery is started for a result, so the intent is taken from
        // nextStartedActivityForResult.
        val intent = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(ProjectGalleryActivity::class.java.name, intent.component!!.className)
        val gallery = Robolectric.buildActivity(ProjectGalleryActivity::class.java, intent).setup().get()
        gallery.findViewById<View>(R.id.gallery_delete).performClick()
        dialogView(NPFog.d(2139095264)).performClick()
        assertTrue(gallery.isFinishing)
        // Hands the gallery's result intent to the detail with receiveResult, the step that links
        // the two separately built activities.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(gallery).resultIntent)
        await { runBlocking { repo.mediaDao.getMediaByProject(id) }.none { it.id == mediaId } }
        // Besides the media row disappearing, the project's photoCount must fall to 0.
        await { project(id)!!.photoCount == 0 }
    }

    @Test
    fun organizingTwiceLeavesOneOfThreeAlikePhotosUnmarkedAndCoversWithTheBestScoredUnmarked() {
        val id = createProject("Roof survey")
        // The three photos share step 16 and the rising-first pattern and differ only in base grey
        // (72, 52, 32). The fourth uses step 8 and a falling-first pattern. The capturedAt values
        // 1000, 1500, 2000 and 3000 keep the file names apart.
        val alike = listOf(addStripes(id, 72, 16, true, 1_000), addStripes(id, 52, 16, true, 1_500), addStripes(id, 32, 16, true, 2_000))
        addStripes(id, 100, 8, false, 3_000)
        val detail = openDetail(openHub())
        await { detail.project != null }
        val media = { runBlocking { repo.mediaDao.getMediaByProject(id) } }
        // The toast is reset before the action runs, so await only accepts a done toast raised by
        // this run, with its photo count and project name.
        fun organize(count: Int, start: () -> Unit) {
            ShadowToast.reset()
            start()
            await { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.proj_organize_done, "GPS Camera", count, "Roof survey") }
        }
        fun marks(): Map<Long, Long?> {
            val all = media()
            // Exactly one of the three alike photos may stay unmarked, and every marked one must
            // point back into that same group.
            assertEquals(1, all.count { it.id in alike && it.duplicateOfMediaId == null })
            assertTrue(all.filter { it.id in alike && it.duplicateOfMediaId != null }.all { it.duplicateOfMediaId in alike })
            // The best photo is the unmarked one with the highest qualityScore, and it must be the
            // only cover.
            val best = all.filter { it.duplicateOfMediaId == null }.maxBy { it.qualityScore!! }
            assertEquals(listOf(best.id), all.filter { it.isCover }.map { it.id })
            return all.associate { it.id to it.duplicateOfMediaId }
        }

        organize(4) { shadowOf(detail).clickMenuItem(R.id.action_organize_photos) }
        val first = marks()
        organize(4) { shadowOf(detail).clickMenuItem(R.id.action_organize_photos) }
        // A second organize run must reproduce the same id-to-duplicate map.
        assertEquals(first, marks())
        // A photo's own organize entry analyses it again: the marks stay.
        val grid = detail.findViewById<RecyclerView>(R.id.list_view)
        await { grid.adapter!!.itemCount == 4 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        // The first card's edit button opens a dialog whose first entry organizes just that photo,
        // so the done toast reports 1.
        grid.getChildAt(0).findViewById<View>(R.id.btnEdit).performClick()
        organize(1) { (dialogView(NPFog.d(2139095243)) as LinearLayout).getChildAt(0).performClick() }
        assertEquals(first, marks())
    }

    @Test
    fun deletingAProjectRemovesItAndItsMediaRows() {
        val id = createProject("Roof survey")
        addPhoto(id)
        addPhoto(id)
        // The code waits for both photos to be counted on the project before deleting it.
        await { project(id)!!.photoCount == 2 }
        val detail = openDetail(openHub())
        shadowOf(detail).clickMenuItem(R.id.action_delete)
        dialogView(NPFog.d(2139095264)).performClick()
        await { detail.isFinishing }
        assertNull(project(id))
        // The project's media rows must be gone too, not only the project row.
        assertEquals(0, runBlocking { repo.mediaDao.countMediaByProject(id) })
    }

    @Test
    fun reactivatingTheActiveProjectKeepsThePreviousOneToResume() {
        val store = ActiveProjectStore(app)
        // The second activation of 2 must not overwrite the previous id with 2 itself, so 1
        // remains the project to resume.
        store.activateProject(1L)
        store.activateProject(2L)
        store.activateProject(2L)
        assertEquals(1L, store.getPreviousProjectId())
    }

    @Test
    fun csvValuesAreQuotedWithTheirQuotesDoubled() {
        // Every value is quoted, the quote in a"b is doubled, null becomes an empty quoted field,
        // 3 becomes "3", and the row ends with a newline.
        assertEquals("\"a\"\"b\",\"\",\"3\"\n", ProjectCsvExporter.csvRow("a\"b", null, 3))
    }

    /**
     * Each call of the returned lambda measures and lays out the root before collecting CheckBoxes
     * depth-first.
     */
    private fun View.findViewsWithCheckBox(): () -> List<CheckBox> = {
        val found = ArrayList<CheckBox>()
        fun walk(v: View) {
            if (v is CheckBox) found.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        walk(this)
        found
    }

    private fun AppCompatActivity.findRecycler(): RecyclerView {
        // The tree is walked depth-first and returns the first RecyclerView met. The !! fails if
        // the window holds none.
        fun walk(v: View): RecyclerView? = when (v) {
            is RecyclerView -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
            else -> null
        }
        return walk(window.decorView)!!
    }
}

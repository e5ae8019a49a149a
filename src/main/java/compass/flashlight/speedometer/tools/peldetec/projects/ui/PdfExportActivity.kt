/*
 * Lets the user pick which sections go into a project's PDF report, builds the report off the main
 * thread and can then hand it to a share chooser. onCreate reads the project id from the intent
 * and wires the buttons through listener objects. It also observes the project so that
 * selectedProject follows the stored row. startExport copies the checkboxes into PdfExportOptions,
 * locks the buttons behind an overlay and runs exportPdf in lifecycleScope. When that returns, the
 * UI is unlocked and, if sharing was asked for and a uri came back, shareReport sends the file.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.utils.ShareUtils
import app.data.ProjectRepository
import app.databinding.PdfExportBinding
import app.export.PdfExportOptions
import app.export.PdfReportGenerator
import app.peldetec.listeners.FunctionObserverAdapter
import app.peldetec.listeners.PdfExportClickListener
import app.peldetec.listeners.PdfExportProjectCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.NPFog

class PdfExportActivity : BaseLocaleActivity() {

    lateinit var binding: PdfExportBinding
    lateinit var repository: ProjectRepository
    /**
     * -1 means no id was passed; onCreate finishes the activity in that case, so later code only
     * sees a real id.
     */
    var projectId: Long = -1L
    /**
     * Set only by the project observer, so it stays null until the first emission, and startExport
     * does nothing while it is null.
     */
    var selectedProject: ProjectEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PdfExportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pads the root by the system bar insets so content stays clear of the status and
        // navigation bars; returning the insets leaves them available to child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        projectId = intent.getLongExtra("extra_project_id", -1L)
        // The return is needed because finish() does not stop the rest of onCreate from running.
        if (projectId == -1L) { finish(); return }

        repository = ProjectRepository.getInstance(applicationContext)

        binding.toolbar.setNavigationOnClickListener(PdfExportClickListener(this, 0))
        binding.photosPerPage.adapter = ArrayAdapter(this,
            android.R.layout.simple_spinner_dropdown_item,
            arrayOf(getString(NPFog.d(2140735219)), getString(NPFog.d(2140735218)), getString(NPFog.d(2140735181))))
        // Preselects position 1, which startExport maps to 2 photos per page.
        binding.photosPerPage.setSelection(1)

        binding.generateBtn.setOnClickListener(PdfExportClickListener(this, 3))
        binding.shareBtn.setOnClickListener(PdfExportClickListener(this, 2))
        binding.packageBtn.setOnClickListener(PdfExportClickListener(this, 1))

        // The observer is bound to this activity as lifecycle owner, so updates stop once it is
        // destroyed.
        repository.projectDao.observeProject(projectId).observe(this, FunctionObserverAdapter(PdfExportProjectCallback(this, 0), 0))
    }

    private fun applyFetchedPdfExportProject(project: ProjectEntity?) {
        selectedProject = project
        binding.projectName.text = project?.name
    }

    companion object {
        @JvmStatic
        fun shareReport(activity: PdfExportActivity, pdfUri: Uri) {
            // The read-uri grant lets the receiving app open the content uri, and the subject
            // falls back to "Project Report" while no project is loaded.
            val share = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, pdfUri)
                putExtra(Intent.EXTRA_SUBJECT, activity.selectedProject?.name ?: "Project Report")
                putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(activity, ""))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            with(activity) { startActivity(Intent.createChooser(share, getString(NPFog.d(2140735177)))) }
        }

        /**
         * Writes the project's report with everything it holds (photos, route, checklist, timeline,
         * floor plans) and returns its content uri, or null when the report could not be written.
         */
        suspend fun exportPdf(activity: PdfExportActivity, project: ProjectEntity, options: PdfExportOptions): Uri? =
            withContext(Dispatchers.IO) {
                val repo = activity.repository
                val id = project.id
                // runCatching turns any exception from the DAO reads or the generator into null,
                // the same result as a generator that returns no file, so the caller cannot tell
                // the two apart.
                runCatching {
                    PdfReportGenerator(activity.applicationContext).generateReport(
                        project, repo.getProjectMediaSnapshot(id), repo.routePointDao.getRoutePoints(id), options,
                        repo.workflowDao.getChecklistForProject(id), repo.workflowDao.getTimeline(id),
                        repo.floorPlanDao.getFloorPlans(id), repo.floorPlanDao.getPinsForProject(id),
                    )?.uri
                }.getOrNull()
            }
    }

    fun startExport(share: Boolean) {
        // Tapping before the observer has delivered the project has no effect.
        val p = selectedProject ?: return
        val options = PdfExportOptions(
            includeCover = binding.includeCover.isChecked,
            includeGpsCoords = binding.includeGpsCoords.isChecked,
            includeMetadata = binding.includeMetadata.isChecked,
            includePhotos = binding.includePhotos.isChecked,
            includeRouteMap = binding.includeRouteMap.isChecked,
            // Spinner positions 0, 1 and 2 stand for 1, 2 and 4 photos per page.
            photosPerPage = when (binding.photosPerPage.selectedItemPosition) {
                0 -> 1
                2 -> 4
                else -> 2
            },
        )
        binding.loadingOverlay.visibility = View.VISIBLE
        binding.generateBtn.isEnabled = false
        binding.shareBtn.isEnabled = false

        // lifecycleScope runs on the main thread and is cancelled on destroy, so the view updates
        // after exportPdf are safe to make here.
        lifecycleScope.launch {
            val pdfUri = exportPdf(this@PdfExportActivity, p, options)
            binding.loadingOverlay.visibility = View.GONE
            binding.generateBtn.isEnabled = true
            binding.shareBtn.isEnabled = true
            // With share false the report is only written, and a null uri ends the export without
            // any message.
            if (pdfUri != null && share) {
                shareReport(this@PdfExportActivity, pdfUri)
            }
        }
    }
}

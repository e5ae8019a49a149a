package compass.flashlight.speedometer.tools.peldetec.projects.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.utils.ShareUtils
import app.data.ProjectRepository
import app.databinding.PdfExportBinding
import app.export.PdfExportOptions
import kotlinx.coroutines.launch
import np.NPFog
import util.CursorColumns

class PdfExportActivity : BaseLocaleActivity() {

    private lateinit var binding: PdfExportBinding
    private lateinit var repository: ProjectRepository
    private var projectId: Long = -1L
    private var selectedProject: ProjectEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PdfExportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        CursorColumns.setupRoot(this, binding.root)

        projectId = intent.getLongExtra("extra_project_id", -1L)
        // The -1 default doubles as the missing-extra marker, so a caller that omits the id closes
        // the screen at once.
        if (projectId == -1L) { finish(); return }

        repository = ProjectRepository.getInstance(applicationContext)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.photosPerPage.adapter = ArrayAdapter(this,
            android.R.layout.simple_spinner_dropdown_item,
            arrayOf(getString(NPFog.d(2140735219)), getString(NPFog.d(2140735218)), getString(NPFog.d(2140735181))))
        // Position 1 is the two-per-page entry, matching the else branch used when building the
        // options.
        binding.photosPerPage.setSelection(1)

        binding.generateBtn.setOnClickListener { startExport(share = false) }
        binding.shareBtn.setOnClickListener { startExport(share = true) }
        binding.packageBtn.setOnClickListener { }

        // Observing with the activity as owner keeps the selected project current for later
        // exports and stops updates once the activity is destroyed.
        repository.projectDao.getProjectById(projectId).observe(this, this::applyFetchedPdfExportProject)
    }

    private fun applyFetchedPdfExportProject(project: ProjectEntity?) {
        selectedProject = project
        binding.projectName.text = project?.name
    }

    companion object {
        @JvmStatic
        fun shareReport(activity: PdfExportActivity, pdfUri: Uri) {
            val share = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, pdfUri)
                // Falls back to a fixed subject when the project has not loaded or has no name.
                putExtra(Intent.EXTRA_SUBJECT, activity.selectedProject?.name ?: "Project Report")
                putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(activity, ""))
                // The chooser's target app can read the PDF only through this temporary URI grant.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            with(activity) { startActivity(Intent.createChooser(share, getString(NPFog.d(2140735177)))) }
        }
    }

    private fun startExport(share: Boolean) {
        // Clicks before the project has loaded, or after it disappears, do nothing.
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
        // Both buttons stay disabled until the export returns, so repeated taps cannot start
        // overlapping exports.
        binding.loadingOverlay.visibility = View.VISIBLE
        binding.generateBtn.isEnabled = false
        binding.shareBtn.isEnabled = false

        // The coroutine is tied to the activity lifecycle, so leaving the screen cancels the
        // export and the UI reset below never touches a destroyed view; a null URI re-enables the
        // buttons without sharing.
        lifecycleScope.launch {
            val pdfUri = exportPdf(this@PdfExportActivity, p, options)
            binding.loadingOverlay.visibility = View.GONE
            binding.generateBtn.isEnabled = true
            binding.shareBtn.isEnabled = true
            if (pdfUri != null && share) {
                shareReport(this@PdfExportActivity, pdfUri)
            }
        }
    }
}

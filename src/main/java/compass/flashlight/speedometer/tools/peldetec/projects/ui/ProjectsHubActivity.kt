package compass.flashlight.speedometer.tools.peldetec.projects.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.attachBanner
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.utils.PremiumSheet
import databinding.ProjectsHubBinding
import insets.applyInsets
import kotlinx.coroutines.launch
import app.peldetec.listeners.ProjectAdapter
import app.peldetec.listeners.SortComparator
import app.data.ActiveProjectStore
import app.data.ProjectRepository
import java.util.Locale

class ProjectsHubActivity : BaseLocaleActivity() {

    private lateinit var binding: ProjectsHubBinding
    private lateinit var repo: ProjectRepository
    private lateinit var activeManager: ActiveProjectStore

    private lateinit var adapter: ProjectAdapter
    private val statusFilter = MutableLiveData<String>("ALL")
    private val searchQuery = MutableLiveData<String>("")
    private var sortMode: String = "RECENT" // RECENT, PHOTOS, NAME, WEEK, NEAREST, REAL_ESTATE, INSPECTION, HAS_PHOTOS

    private var allProjects: List<ProjectEntity> = emptyList()
    private var hiddenIds: Set<String> = emptySet()
    private var savedView: Any = emptyMap<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProjectsHubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (searchQuery.value.isNullOrEmpty()) finish() else binding.search.setText("")
            }
        })
        attachBanner(binding.projectsAdView)
        applyInsets(binding.root)

        repo = ProjectRepository.getInstance(applicationContext)
        activeManager = ActiveProjectStore.getInstance(applicationContext)
        lifecycleScope.launch { hiddenIds = repo.hiddenProjectIds() }

        binding.toolbar.setNavigationOnClickListener { finish() }

        adapter = ProjectAdapter(
            { p -> openProject(p) },
            { p, _ -> showProjectOptions(p, null) },
            { p -> toggleActiveProject(p) }
        )
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter

        binding.chipAll.setOnClickListener { setStatusFilter("ALL") }
        binding.chipActive.setOnClickListener { setStatusFilter("ACTIVE") }
        binding.chipClosed.setOnClickListener { setStatusFilter("CLOSED") }
        setStatusFilter("ALL")

        binding.search.addTextChangedListener { searchQuery.value = it?.toString().orEmpty() }
        binding.filterBtn.setOnClickListener { showSmartFilters() }
        binding.fabNew.setOnClickListener { showCreateProjectDialog() }
        binding.emptyAction.setOnClickListener { showCreateProjectDialog() }

        repo.projectDao.observeAll().observe(this) { all ->
            allProjects = all
            refreshProjects()
        }
        statusFilter.observe(this) { refreshProjects() }
        searchQuery.observe(this) { refreshProjects() }
        activeManager.activeProject.observe(this) { refreshProjects() }
        activeManager.activeSession.observe(this) { refreshProjects() }
        activeManager.activeState.observe(this) { refreshProjects() }

        when (intent.getStringExtra("open_project_feature")) {
            null -> Unit
            "smart_filters" -> binding.root.post { showSmartFilters() }
            else -> Toast.makeText(this, "Select a project to open this feature", Toast.LENGTH_LONG).show()
        }
    }

    private fun setStatusFilter(status: String) {
        statusFilter.value = status
        binding.chipAll.isSelected = status == "ALL"
        binding.chipActive.isSelected = status == "ACTIVE"
        binding.chipClosed.isSelected = status == "CLOSED"
    }

    private fun refreshProjects() {
        val q = (searchQuery.value.orEmpty()).lowercase(Locale.ROOT)
        val status = statusFilter.value ?: "ALL"
        val cutoff = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000
        var filtered = allProjects.filter { p ->
            val okStatus = status == "ALL" || p.status == status
            val okQ = q.isBlank() || p.id in hiddenIds || listOf(p.name, p.description.orEmpty(), p.category, p.notes.orEmpty()).any { it.lowercase(Locale.ROOT).contains(q) }
            okStatus && okQ
        }
        filtered = when (sortMode) {
            "WEEK" -> filtered.filter { it.updatedAt >= cutoff }.sortedWith { a, b -> b.updatedAt.compareTo(a.updatedAt) }
            "REAL_ESTATE" -> filtered.filter { it.category.equals("Real Estate", ignoreCase = true) }
            "INSPECTION" -> filtered.filter { it.category.equals("Inspection", ignoreCase = true) }
            "HAS_PHOTOS" -> filtered.filter { it.photoCount > 0 }.sortedWith { a, b -> b.photoCount.compareTo(a.photoCount) }
            "PHOTOS" -> filtered.sortedWith { a, b -> b.photoCount.compareTo(a.photoCount) }
            "NAME" -> filtered.sortedWith { a, b -> a.name.lowercase(Locale.ROOT).compareTo(b.name.lowercase(Locale.ROOT)) }
            "NEAREST" -> filtered.sortedWith(SortComparator(0, this@ProjectsHubActivity))
            else -> filtered.sortedWith { a, b -> b.updatedAt.compareTo(a.updatedAt) }
        }
        adapter.replaceList(filtered)
        if (filtered.isNotEmpty()) {
            binding.list.scheduleLayoutAnimation()
        }
        binding.emptyState.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        if (filtered.isEmpty()) {
            val activeQ = searchQuery.value.orEmpty()
            val activeStatus = statusFilter.value ?: "ALL"
            when {
                activeQ.isNotEmpty() -> {
                    binding.emptyTitle.setText(R.string.proj_empty_search_title)
                    binding.emptyMsg.text = getString(R.string.proj_empty_search_msg, activeQ)
                    binding.emptyAction.visibility = View.GONE
                }
                activeStatus == "CLOSED" -> {
                    binding.emptyTitle.setText(R.string.proj_empty_closed_title)
                    binding.emptyMsg.setText(R.string.proj_empty_closed_msg)
                    binding.emptyAction.visibility = View.GONE
                }
                activeStatus == "ACTIVE" -> {
                    binding.emptyTitle.setText(R.string.proj_empty_active_title)
                    binding.emptyMsg.setText(R.string.proj_empty_active_msg)
                    binding.emptyAction.visibility = View.VISIBLE
                }
                else -> {
                    binding.emptyTitle.setText(R.string.proj_empty_title)
                    binding.emptyMsg.setText(R.string.proj_empty_msg)
                    binding.emptyAction.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showSmartFilters() {
        val options = listOf(
            "Recently updated",
            "Nearest project",
            "Most photos",
            "Project name A–Z",
            "Updated this week",
            "Has photos",
            "Category: Inspection",
            "Category: Real Estate",
            "Save current view",
            "Use saved view"
        )
        val keys = arrayOf("RECENT", "NEAREST", "PHOTOS", "NAME", "WEEK", "HAS_PHOTOS", "INSPECTION", "REAL_ESTATE", "SAVE", "LOAD")
        PremiumSheet.chooseOption(this, "Smart filters & sorting", options, selectedIndex = keys.indexOf(sortMode).coerceAtLeast(0)) { which ->
            when (val choice = keys[which]) {
                "SAVE" -> savedView = mapOf("status" to statusFilter.value, "sort" to sortMode, "query" to searchQuery.value)
                "LOAD" -> {
                    val view = savedView as? Map<*, *>
                    statusFilter.value = view?.get("status") as? String ?: "ALL"
                    sortMode = view?.get("sort") as? String ?: sortMode
                    searchQuery.value = view?.get("query") as? String ?: ""
                    refreshProjects()
                }
                else -> {
                    sortMode = choice
                    refreshProjects()
                }
            }
        }
    }
}

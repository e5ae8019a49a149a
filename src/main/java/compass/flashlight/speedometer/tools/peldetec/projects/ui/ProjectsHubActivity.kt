/*
 * Shows the user's projects as a filtered, sorted list and lets them open, close, reopen or delete
 * one. The latest DAO rows are cached in allProjects. Changes to that list, the status filter, the
 * search text or the active-project store all call refreshProjects. It filters by status, hidden
 * ids and search text, applies sortMode, hands the result to the adapter and picks the empty-state
 * text. Project actions run in lifecycleScope and never call refreshProjects themselves, so the
 * list follows from the observed DAO and store data.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.ui

import app.actions.InputTextWatcher
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.BannerAttachKt
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.utils.PremiumSheet
import databinding.ProjectsHubBinding
import kotlinx.coroutines.launch
import app.peldetec.listeners.SortComparator
import app.peldetec.listeners.ProjectAdapter
import app.peldetec.listeners.FilterClickListener
import app.peldetec.listeners.ProjectsHubClickListener
import app.data.ActiveProjectStore
import app.data.ProjectRepository
import java.util.Locale

class ProjectsHubActivity : BaseLocaleActivity() {

    private lateinit var binding: ProjectsHubBinding
    private lateinit var repo: ProjectRepository
    private lateinit var activeManager: ActiveProjectStore

    private lateinit var adapter: ProjectAdapter
    /**
     * Holds ALL, ACTIVE or CLOSED; ALL keeps every project, and any other value must equal
     * ProjectEntity.status exactly.
     */
    private val statusFilter = MutableLiveData<String>("ALL")
    /**
     * Holds the search text as typed; refreshProjects lowercases it with Locale.ROOT for matching,
     * while the empty-state message shows it unchanged.
     */
    val searchQuery = MutableLiveData<String>("")
    /**
     * A value with no branch of its own in refreshProjects, RECENT included, falls back to
     * newest-updated first.
     */
    private var sortMode: String = "RECENT" // RECENT, PHOTOS, NAME, WEEK, NEAREST, REAL_ESTATE, INSPECTION, HAS_PHOTOS

    /**
     * Filtering never changes this cache, so each refresh starts again from every project.
     */
    private var allProjects: List<ProjectEntity> = emptyList()
    /**
     * Stays empty until the coroutine in onCreate finishes loading, so refreshes before that hide
     * nothing.
     */
    private var hiddenIds: Set<Long> = emptySet()
    /**
     * Before any save this is an empty map, so "Use saved view" sets status to ALL and query to
     * empty, and keeps the current sort.
     */
    private var savedView: Any = emptyMap<String, Any>()
    /** Metres from the last known position to each project's nearest photo, for the NEAREST sort. */
    var nearestDistances: Map<Long, Float> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProjectsHubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // With a non-empty query, Back clears the search field instead of leaving the
                // screen.
                if (searchQuery.value.isNullOrEmpty()) finish() else binding.search.setText("")
            }
        })
        BannerAttachKt.attachBanner(this, binding.projectsAdView)
        // Pads the root by the system bar insets so content stays clear of the status and
        // navigation bars; the insets are returned as they are.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        repo = ProjectRepository.getInstance(applicationContext)
        activeManager = ActiveProjectStore.getInstance(applicationContext)
        lifecycleScope.launch { hiddenIds = repo.hiddenProjectIds() }

        binding.toolbar.setNavigationOnClickListener(ProjectsHubClickListener(this, 4))

        // Row callbacks, in order: open the project, show its option sheet with no anchor, and
        // close or reopen it.
        adapter = ProjectAdapter(
            { p -> openProject(p) },
            { p -> showProjectOptions(p, null) },
            { p -> toggleActiveProject(p) }
        )
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter

        binding.chipAll.setOnClickListener(ProjectsHubClickListener(this, 1))
        binding.chipActive.setOnClickListener(ProjectsHubClickListener(this, 2))
        binding.chipClosed.setOnClickListener(ProjectsHubClickListener(this, 3))
        // Makes the chip selection match the initial ALL filter.
        setStatusFilter("ALL")

        binding.search.addTextChangedListener(InputTextWatcher(1, this))
        binding.filterBtn.setOnClickListener(ProjectsHubClickListener(this, 0))
        // The floating button and the empty-state action both start NewProjectActivity.
        binding.fabNew.setOnClickListener(FilterClickListener({ startActivity(Intent(this, NewProjectActivity::class.java)) }, 0))
        binding.emptyAction.setOnClickListener(FilterClickListener({ startActivity(Intent(this, NewProjectActivity::class.java)) }, 1))

        // Each emission replaces the cache and refreshes; the observers below refresh using the
        // cache as it stands.
        repo.projectDao.observeAll().observe(this) { all ->
            allProjects = all
            refreshProjects()
        }
        statusFilter.observe(this) { refreshProjects() }
        searchQuery.observe(this) { refreshProjects() }
        activeManager.activeProjectIdLive.observe(this) { refreshProjects() }
        activeManager.activeProjectPausedLive.observe(this) { refreshProjects() }
        activeManager.previousProjectIdLive.observe(this) { refreshProjects() }

        // smart_filters opens the filter sheet once layout has run, through post. Any other value
        // asks the user to pick a project, and openProject forwards the same extra.
        when (intent.getStringExtra("open_project_feature")) {
            null -> Unit
            "smart_filters" -> binding.root.post { showSmartFilters() }
            else -> Toast.makeText(this, "Select a project to open this feature", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * For the three known values exactly one chip is selected; any other status selects no chip
     * but still filters by exact match.
     */
    fun setStatusFilter(status: String) {
        statusFilter.value = status
        binding.chipAll.isSelected = status == "ALL"
        binding.chipActive.isSelected = status == "ACTIVE"
        binding.chipClosed.isSelected = status == "CLOSED"
    }

    private fun refreshProjects() {
        val q = (searchQuery.value.orEmpty()).lowercase(Locale.ROOT)
        val status = statusFilter.value ?: "ALL"
        // Seven days back from now: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. Only the WEEK mode
        // uses it.
        val cutoff = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000
        var filtered = allProjects.filter { p ->
            val okStatus = status == "ALL" || p.status == status
            // Hidden projects are dropped even when the query is blank. A non-blank query must
            // occur in the name, description, category or notes, ignoring case; for example "Roof"
            // becomes "roof" and matches the category "Roofing".
            val okQ = p.id !in hiddenIds && (q.isBlank() || listOf(p.name, p.description.orEmpty(), p.category, p.notes.orEmpty()).any { it.lowercase(Locale.ROOT).contains(q) })
            okStatus && okQ
        }
        // WEEK, REAL_ESTATE, INSPECTION and HAS_PHOTOS also narrow the list. REAL_ESTATE and
        // INSPECTION keep the DAO order unsorted, while WEEK sorts newest-updated first and
        // HAS_PHOTOS sorts most photos first.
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
        // Selection is read from the store on every refresh, so the highlighted row and its lock
        // follow the observed values; a null paused value counts as unlocked.
        adapter.selectedId = activeManager.activeProjectIdLive.value
        adapter.selectionLocked = activeManager.activeProjectPausedLive.value == true
        adapter.replaceList(filtered)
        // The layout animation runs only when there are rows to animate.
        if (filtered.isNotEmpty()) {
            binding.list.scheduleLayoutAnimation()
        }
        binding.emptyState.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        if (filtered.isEmpty()) {
            val activeQ = searchQuery.value.orEmpty()
            val activeStatus = statusFilter.value ?: "ALL"
            // Search text takes precedence over status. The create action is hidden for search and
            // CLOSED results and shown for ACTIVE and ALL.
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

    /**
     * options and keys are parallel lists: the chosen index picks the key at the same position, so
     * both must keep the same order.
     */
    fun showSmartFilters() {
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
        // A sortMode missing from keys gives indexOf -1, which is coerced to 0, so "Recently
        // updated" shows as selected.
        PremiumSheet.chooseOption(this, "Smart filters & sorting", options, selectedIndex = keys.indexOf(sortMode).coerceAtLeast(0)) { which ->
            when (val choice = keys[which]) {
                "SAVE" -> savedView = mapOf("status" to statusFilter.value, "sort" to sortMode, "query" to searchQuery.value)
                "LOAD" -> {
                    val view = savedView as? Map<*, *>
                    // Each LiveData write here also fires its observer and refreshes the list.
                    statusFilter.value = view?.get("status") as? String ?: "ALL"
                    sortMode = view?.get("sort") as? String ?: sortMode
                    searchQuery.value = view?.get("query") as? String ?: ""
                    // sortMode is a plain field with no observer, so this call is what makes sure
                    // the restored sort is applied.
                    refreshProjects()
                }
                else -> {
                    // Changing sortMode on its own triggers nothing, so the refresh is called
                    // explicitly.
                    sortMode = choice
                    refreshProjects()
                }
            }
        }
    }

    /** Makes the project the active one and opens its detail screen, with the feature asked for. */
    private fun openProject(p: ProjectEntity) {
        // Activation happens before the screen starts; the forwarded feature extra is null when
        // the hub was opened without one.
        activeManager.activateProject(p.id)
        startActivity(Intent(this, ProjectDetailActivity::class.java).putExtra("extra_project_id", p.id)
            .putExtra("open_project_feature", intent.getStringExtra("open_project_feature")))
    }

    /** Open, close or reopen, or delete (after a confirmation) one project. */
    private fun showProjectOptions(p: ProjectEntity, anchor: View?) {
        val closed = p.status == "CLOSED"
        // Only the label of the middle option depends on the status; toggleActiveProject checks
        // the status again itself.
        val options = listOf("Open", if (closed) "Reopen" else "Close", "Delete")
        PremiumSheet.chooseOption(this, p.name, options) { which ->
            when (which) {
                0 -> openProject(p)
                1 -> toggleActiveProject(p)
                else -> PremiumSheet.confirm(this, R.drawable.ic_delete, p.name, "Delete this project and its photos?", "Delete") {
                    // Runs only after the user confirms. If the deleted project was the active
                    // one, the store is cleared so it no longer points at a removed project.
                    lifecycleScope.launch {
                        repo.deleteProject(p.id)
                        if (activeManager.getActiveProjectId() == p.id) activeManager.clear()
                    }
                }
            }
        }
    }

    /** Closes an open project (it stops being the active one) or reopens a closed one. */
    private fun toggleActiveProject(p: ProjectEntity) {
        // Reopening writes ACTIVE with null as the third argument and does not make the project
        // active again. Closing writes CLOSED with the same now in both time arguments and clears
        // the store if this project was active.
        lifecycleScope.launch {
            val now = System.currentTimeMillis()
            if (p.status == "CLOSED") {
                repo.projectDao.updateProjectStatus(p.id, "ACTIVE", null, now)
            } else {
                repo.projectDao.updateProjectStatus(p.id, "CLOSED", now, now)
                if (activeManager.getActiveProjectId() == p.id) activeManager.clear()
            }
        }
    }

    companion object {
        /** Read (unused) by the hub's click listeners. */
        const val defaultIndex = 0
    }
}

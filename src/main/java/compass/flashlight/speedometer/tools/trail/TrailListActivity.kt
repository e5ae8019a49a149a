/*
 * Lists trail projects from the database, leaving out site visits, and opens TrailDetailActivity
 * with the tapped trail's id. An observer swaps in a fresh adapter on every emission, and a long
 * press loads that trail's route points before showing a menu whose rename or delete choice is
 * written back through the repository. On the first ever visit a coroutine opens the first trail
 * that getTrailAll returns, and the add button creates a TRAIL project and opens it at once.
 */
package compass.flashlight.speedometer.tools.trail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import compass.flashlight.speedometer.BuildConfig
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.BannerAttachKt.attachBanner
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType
import app.data.ProjectRepository
import kotlinx.coroutines.launch

/**
 * Lists all sensor trail projects (type != [ProjectType.SITE_VISIT]).
 *
 * Tapping a row navigates to [TrailDetailActivity] — the full live detail /
 * recording screen for that specific trail.
 *
 * A banner ad is shown while the list is visible.
 */
class TrailListActivity : BaseLocaleActivity() {

    lateinit var repo: ProjectRepository
    lateinit var rv: RecyclerView
    lateinit var emptyView: View

    /**
     * Filtered snapshot of the latest emission, replaced together with the adapter each time the
     * data changes.
     */
    var trails: List<ProjectEntity> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trail_list)
        // Pads the root child by the system bar insets and returns them unconsumed, as the detail
        // screen does.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        repo        = ProjectRepository.getInstance(applicationContext)
        rv           = findViewById(R.id.recyclerView)
        emptyView    = findViewById(R.id.emptyView)

        // Set once here, since the observer below replaces only the adapter.
        rv.layoutManager = LinearLayoutManager(this)

        attachBanner(this, findViewById(R.id.trailListBanner))

        // Back
        findViewById<View>(R.id.backBtn).setOnClickListener { finish() }

        // Create new trail
        findViewById<View>(R.id.addProjectBtn).setOnClickListener { showCreateTrailDialog() }

        // Auto-open the most recently updated trail on first ever visit
        lifecycleScope.launch {
            // The flag is cleared before the query runs, so the auto-open is attempted only once,
            // even when no trail exists yet.
            val prefs = getSharedPreferences("route_prefs", MODE_PRIVATE)
            if (prefs.getBoolean("trail_list_first_open", true)) {
                prefs.edit().putBoolean("trail_list_first_open", false).apply()
                // Takes the first row of getTrailAll, so which trail opens follows that query's
                // ordering; an empty result opens nothing.
                val latest = repo.projectDao.getTrailAll().firstOrNull()
                if (latest != null) {
                    startActivity(Intent(this@TrailListActivity, TrailDetailActivity::class.java)
                        .putExtra("extra_trail_id", latest.id))
                }
            }
        }

        // Observe trails — update adapter list when data changes
        repo.projectDao.observeAll().observe(this) {
            // The inner it shadows the emitted list; every project type except SITE_VISIT is kept.
            trails = it.filter { it.type != ProjectType.SITE_VISIT }
            emptyView.visibility = if (trails.isEmpty()) View.VISIBLE else View.GONE
            // Each emission builds a new adapter over the filtered list, so its click handlers
            // always receive rows from the current data.
            rv.adapter = TrailAdapter(
                items = trails,
                onClick  = { trail ->
                    startActivity(
                        Intent(this, TrailDetailActivity::class.java)
                            .putExtra("extra_trail_id", trail.id)
                    )
                },
                onLongPress = { trail ->
                    lifecycleScope.launch {
                        // The points are loaded in a coroutine first, then passed to showTrailMenu
                        // together with the activity's scope.
                        val stats = repo.routePointDao.getRoutePoints(trail.id)
                        showTrailMenu(this@TrailListActivity, trail, stats, this@TrailListActivity.lifecycleScope) { ops ->
                            lifecycleScope.launch {
                                // Each menu result is applied in its own coroutine on the
                                // activity's scope.
                                when (ops) {
                                    is TrailMenuOps.Rename -> {
                                        // copy keeps the id and every other field, so only the
                                        // name and description of the existing row change.
                                        repo.updateProject(trail.copy(
                                            name = ops.newName,
                                            description = ops.newDescription,
                                        ))
                                    }
                                    is TrailMenuOps.Delete -> {
                                        // Route points go with their project (foreign key ON
                                        // DELETE CASCADE), so no points are left pointing at a
                                        // removed project.
                                        repo.projectDao.delete(trail)
                                    }
                                }
                            }
                        }
                    }
                },
            )
        }
    }

    // ── Create ────────────────────────────────────────────────────────────────

    fun showCreateTrailDialog() {
        // Create mode is prefilled with the default TRAIL name and an empty description; the
        // callback's third argument is ignored.
        showTrailDialog(
            DialogMode.CREATE, defaultProjectName(ProjectType.TRAIL), "",
            emptyList(),
        ) { name, description, _ ->
            lifecycleScope.launch {
                // createProject returns the new id, which opens the detail screen;
                // waypointUnlocked starts true only in debug builds.
                val id = repo.createProject(ProjectEntity(
                    name             = name,
                    type             = ProjectType.TRAIL,
                    description      = description,
                    waypointUnlocked = BuildConfig.DEBUG,
                ))
                // Navigate immediately to the AR Trail Detail screen for the new trail.
                startActivity(
                    Intent(this@TrailListActivity, TrailDetailActivity::class.java)
                        .putExtra("extra_trail_id", id)
                )
            }
        }
    }
}

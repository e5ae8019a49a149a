/*
 * Shows one trail's recording controls and stats, switching among start, recording and
 * post-recording view groups from the trail's stored route points and the shared recording flows.
 * onCreate reads the trail id, binds views, then observes the project row and its points and
 * collects the recording flows; every source calls updateUi, which recomputes the whole screen
 * from the current fields and flow values and keeps no view state of its own. A main-thread
 * runnable refreshes the elapsed stat every second. Buttons hand start, pause, resume and stop to
 * TrailRecordingService, export builds KML from the loaded points, and retrace opens AR waypoint
 * navigation for this trail id.
 */
package compass.flashlight.speedometer.tools.trail

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.BannerAttachKt.attachBanner
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.ArWaypointNavActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity
import app.data.ProjectRepository
import kotlinx.coroutines.launch
import np.NPFog
import app.callbacks.lookup.RecordingState
import app.callbacks.lookup.TrailDetailCallback2
import app.callbacks.lookup.TrailRecordingFlows
import route.RouteFormat
import measurements.MeasurementUtils
import com.google.android.gms.maps.model.LatLng

/**
 * Live detail screen for a Trail, accessible from [TrailListActivity].
 *
 * Layout shows one of three state groups at a time:
 *  - Start state: "Start Recording" button
 *  - Recording state: stats + Pause + Stop + Export actions, plus a live record pill
 *  - Post: read-only stats + AR waypoint navigation button
 *
 * The screen reflects [TrailRecordingFlows] directly, so navigating away and back
 * while a recording is in progress shows the correct state without any re-init.
 */
class TrailDetailActivity : BaseLocaleActivity() {

    // ── Views ─────────────────────────────────────────────────────────────────
    lateinit var titleText: TextView
    lateinit var recPill: View
    /**
     * updateUi keeps exactly one of these three groups visible: the recording group while
     * recording, otherwise the start group when there are no points and the retrace group when
     * there are some.
     */
    lateinit var trailStartGroup: View
    lateinit var trailRecordingGroup: View
    lateinit var trailRetraceGroup: View
    lateinit var trailStartBtn: View
    lateinit var trailPauseBtn: TextView
    lateinit var trailStopBtn: View
    lateinit var trailExportBtn: View
    lateinit var trailRetraceBtn: View
    lateinit var trailRetraceActionGroup: View
    lateinit var trailRetraceProBadge: View
    lateinit var trailRetraceFootnote: TextView

    // ── State ─────────────────────────────────────────────────────────────────
    lateinit var repo: ProjectRepository
    /**
     * -1 means no trail; onCreate finishes before binding anything when the intent has no id, so
     * code after that point can rely on a real id.
     */
    var trailId: Long          = -1L
    var trailName: String     = ""
    /**
     * Latest row from observeProject; it is null before the first emission or when the row is
     * missing, and startExport then falls back to an empty name.
     */
    var project: ProjectEntity? = null
    /**
     * Replaced wholesale on each database emission; its size picks the start or retrace state and
     * gates export, which needs at least two points.
     */
    var points: List<RoutePointEntity> = emptyList()
    /**
     * Copied from the project row, and false whenever that row is null.
     */
    var waypointUnlocked: Boolean = false

    // ── Elapsed-time ticker (updates the "Elapsed" stat row while recording) ──
    val mainHandler   = Handler(Looper.getMainLooper())
    /**
     * Posted once from onCreate and reposted every 1000 ms until onDestroy removes it;
     * updateElapsed writes nothing unless this trail is the active recording, so ticks while idle
     * change nothing.
     */
    val tickRunnable  = object : Runnable {
        override fun run() {
            updateElapsed()
            mainHandler.postDelayed(this, 1_000L)
        }
    }

    // ── Activity result launcher ──────────────────────────────────────────────
    val resultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        // Recording starts once at least one requested permission was granted.
        if (result.values.any { it }) TrailRecordingService.startRecording(this, trailId)
        else Toast.makeText(this, getString(NPFog.d(2140735441)), Toast.LENGTH_SHORT).show()
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trail_detail)
        // Pads the layout's first child by the system bar insets so content clears the status and
        // navigation bars; the insets are returned unconsumed so children can still read them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        // Callers pass the id under this key; a missing extra yields -1 and the early return runs
        // before any lateinit field is assigned or any observer is registered.
        trailId = intent.getLongExtra("extra_trail_id", -1L)
        if (trailId == -1L) { finish(); return }

        repo = ProjectRepository.getInstance(applicationContext)

        // Bind views
        titleText              = findViewById(R.id.trailTitle)
        recPill                = findViewById(R.id.recordingPill)
        trailStartGroup        = findViewById(R.id.trailStartGroup)
        trailRecordingGroup    = findViewById(R.id.trailRecordingGroup)
        trailRetraceGroup      = findViewById(R.id.trailRetraceGroup)
        trailStartBtn          = findViewById(R.id.trailStartBtn)
        trailPauseBtn          = findViewById(R.id.trailPauseBtn)
        trailStopBtn           = findViewById(R.id.trailStopBtn)
        trailExportBtn         = findViewById(R.id.trailExportBtn)
        trailRetraceBtn        = findViewById(R.id.trailRetraceBtn)
        trailRetraceActionGroup= findViewById(R.id.trailRetraceActionGroup)
        trailRetraceProBadge   = findViewById(R.id.trailRetraceProBadge)
        trailRetraceFootnote   = findViewById(R.id.trailRetraceFootnote)

        // Banner ad
        attachBanner(this, findViewById(R.id.trailDetailBanner))

        // Back
        findViewById<View>(R.id.backBtn).setOnClickListener { finish() }

        // Header export action
        findViewById<View>(NPFog.d(2139095115)).setOnClickListener { startExport() }

        // Wire start / pause / stop / export / navigate buttons
        trailStartBtn.setOnClickListener           { onStartClick() }
        // Whether this pauses or resumes is decided at click time from the flow, not from the
        // button's label.
        trailPauseBtn.setOnClickListener           { onPauseResumeClick() }
        trailStopBtn.setOnClickListener            { onStopClick() }
        trailExportBtn.setOnClickListener          { startExport() }
        trailRetraceBtn.setOnClickListener         { openWaypointNav() }

        // Observe DB for project + stats
        repo.projectDao.observeProject(trailId).observe(this) { p ->
            project = p
            // A null project falls back to the generic title and leaves waypointUnlocked false.
            titleText.text = p?.name ?: getString(R.string.trail_detail_title)
            waypointUnlocked = p?.waypointUnlocked ?: false
            // The project and points observers can emit in either order, so each updateUi call
            // must work while the other field still holds its default.
            updateUi()
        }
        repo.routePointDao.observePoints(trailId).observe(this) { pts ->
            points = pts
            updateUi()
        }

        // Watch for stop callback
        lifecycleScope.launch {
            // Emits the id of a stopped trail; a stop for any other trail is ignored.
            TrailRecordingFlows.stopCallbackReadOnly.collect { stopped ->
                if (stopped == trailId) updateUi()
            }
        }

        // Watch for discard
        lifecycleScope.launch {
            // Only a discard of this trail's recording closes the screen.
            TrailRecordingFlows.discardCallbackReadOnly.collect { discarded ->
                if (discarded == trailId) finish()
            }
        }

        // Refresh UI immediately whenever the recording state changes or a recording starts (its
        // elapsed base); an error of the recorder shows once.
        lifecycleScope.launch { TrailRecordingFlows.stateReadOnly.collect(TrailDetailCallback2(this@TrailDetailActivity, 1)) }
        lifecycleScope.launch { TrailRecordingFlows.elapsedReadOnly.collect(TrailDetailCallback2(this@TrailDetailActivity, 0)) }
        lifecycleScope.launch { TrailRecordingFlows.errorReadOnly.collect(TrailDetailCallback2(this@TrailDetailActivity, 2)) }

        // Tick elapsed-time while recording
        mainHandler.post(tickRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the repeating runnable; it would otherwise keep reposting itself, and keep
        // referring to this activity, after destruction.
        mainHandler.removeCallbacks(tickRunnable)
    }

    // ── UI ────────────────────────────────────────────────────────────────────

    fun updateUi() {
        // Recording here needs both the shared flow to name this trail and a non-IDLE state; for
        // example, another trail recording leaves this screen in its start or retrace state.
        val isRecording = TrailRecordingFlows.messageReadOnly.value == trailId &&
                TrailRecordingFlows.stateReadOnly.value != RecordingState.IDLE
        // Reads the global state without checking the trail id, but it is only used in the
        // isRecording branch, where the id already matched.
        val isPaused = TrailRecordingFlows.stateReadOnly.value == RecordingState.PAUSED

        // Needs two points, so a trail with a single point shows the retrace group but hides its
        // action group.
        val isPost = points.size >= 2

        recPill.visibility             = if (isRecording)                   View.VISIBLE else View.GONE
        trailStartGroup.visibility     = if (!isRecording && points.isEmpty()) View.VISIBLE else View.GONE
        trailRecordingGroup.visibility = if (isRecording)                   View.VISIBLE else View.GONE
        trailRetraceGroup.visibility   = if (!isRecording && points.isNotEmpty()) View.VISIBLE else View.GONE

        // isRecording is tested first, so an active recording wins even when points already exist.
        when {
            isRecording -> {
                // Update pause button label
                trailPauseBtn.text = if (isPaused) {
                    getString(R.string.trail_action_resume)
                } else {
                    getString(R.string.trail_action_pause)
                }
                // Stats
                setStatRow(R.id.trailStatPoints,
                    points.size.toString(),
                    getString(R.string.trail_stat_points))
                setStatRow(R.id.trailStatDistance,
                    RouteFormat.formatDistance(RouteFormat.totalDistance(points)),
                    getString(R.string.trail_stat_distance))
                // The elapsed row is first set to a placeholder and updateElapsed immediately
                // overwrites it with the live value.
                setStatRow(R.id.trailStatElapsed,
                    "00:00",
                    getString(R.string.trail_stat_elapsed))
                updateElapsed()
            }
            // Empty points with no recording: only the start group is visible, so no stats are
            // filled in.
            points.isEmpty() -> {
                // Start-state hero section shown; group control handles visibility
                // Stats are in the embedded include; nothing extra needed here.
            }
            else -> {
                // Post-recording read-only state: Export AR Waypoints / Upgrade to Pro.
                // Waypoint navigation is always unlocked.
                val wpUnlocked = true
                // The action group appears only once there are at least two points.
                trailRetraceActionGroup.visibility = if (isPost) View.VISIBLE else View.GONE
                trailRetraceProBadge.visibility   = if (wpUnlocked) View.GONE   else View.VISIBLE
                trailRetraceFootnote.visibility    = if (wpUnlocked) View.GONE   else View.VISIBLE
                // Right padding is set to the button's current left padding, giving symmetric
                // horizontal padding.
                val dpH = if (wpUnlocked) trailRetraceBtn.paddingLeft
                          else (60 * resources.displayMetrics.density).toInt()
                trailRetraceBtn.setPadding(
                    trailRetraceBtn.paddingLeft, trailRetraceBtn.paddingTop,
                    dpH, trailRetraceBtn.paddingBottom,
                )
                // Read-only stats summary
                val dist = RouteFormat.totalDistance(points)
                RouteFormat.routeSummary(points)
                setStatRow(R.id.trailDoneStatDistance,
                    RouteFormat.formatDistance(dist),
                    getString(R.string.trail_stat_distance))
                setStatRow(R.id.trailDoneStatPoints,
                    points.size.toString(),
                    getString(R.string.trail_stat_points))
                // Duration spans the first and last point timestamps, e.g. recordedAt 1000 and
                // 61000 give 60000 for formatDuration; a single point gives 0.
                val dur = if (points.size >= 2)
                    points.last().recordedAt - points.first().recordedAt else 0L
                setStatRow(R.id.trailDoneStatDuration,
                    RouteFormat.formatDuration(dur),
                    getString(R.string.trail_stat_elapsed))
            }
        }
    }

    /** Sets a stat row's value and label text inside the included view. */
    fun setStatRow(rootId: Int, value: String, label: String) {
        // Each stat row is an included layout whose children share the ids statValue and
        // statLabel, so the lookup is scoped to the row; a missing child is skipped by the safe
        // calls.
        val row = findViewById<View>(rootId)
        row.findViewById<TextView?>(R.id.statValue)?.text = value
        row.findViewById<TextView?>(R.id.statLabel)?.text = label
    }

    fun updateElapsed() {
        // Same recording test as updateUi, so the ticker writes nothing for idle trails or for
        // another trail's recording.
        if (TrailRecordingFlows.messageReadOnly.value == trailId &&
            TrailRecordingFlows.stateReadOnly.value != RecordingState.IDLE) {
            // Elapsed is the monotonic elapsedRealtime clock minus the base published in
            // elapsedReadOnly; e.g. now 50000 with base 20000 shows 30000, and a base ahead of now
            // clamps to 0.
            val elapsed = android.os.SystemClock.elapsedRealtime() -
                    TrailRecordingFlows.elapsedReadOnly.value
            setStatRow(R.id.trailStatElapsed,
                RouteFormat.formatDuration(if (elapsed < 0) 0L else elapsed),
                getString(R.string.route_recorder_stat_duration))
        }
    }

    // ── Recording control ─────────────────────────────────────────────────────

    fun onStartClick() {
        // Delegated to the service with this trail's id; nothing changes here, and the screen
        // switches when the recording flows emit.
        TrailRecordingService.wantsLocationTracking(this, trailId)
    }

    fun onPauseResumeClick() {
        val isPaused = TrailRecordingFlows.stateReadOnly.value == RecordingState.PAUSED
        if (isPaused) TrailRecordingService.resumeRecording(this)
        else          TrailRecordingService.pauseRecording(this)
    }

    fun onStopClick() {
        // No trail id is passed; this screen returns to its post state when stopCallbackReadOnly
        // emits this trail's id.
        TrailRecordingService.stopRecording(this)
    }

    // ── Waypoint nav ──────────────────────────────────────────────────────────

    fun openWaypointNav() {
        // The AR screen receives this trail's id as its project id.
        val intent = Intent(this, ArWaypointNavActivity::class.java).apply {
            putExtra("extra_trail_project_id", trailId)
            putExtra("extra_wp_unlocked", true || waypointUnlocked)
        }
        startActivity(intent)
    }

    // ── Export ────────────────────────────────────────────────────────────────

    /** Shares the trail's points as a KML route, as the distance screen shares its routes. */
    fun startExport() {
        // Same two-point threshold as isPost; with fewer points a toast is shown and nothing is
        // shared.
        if (points.size < 2) {
            Toast.makeText(this, R.string.dm_nothing_to_export, Toast.LENGTH_SHORT).show()
            return
        }
        // A null project gives an empty name, used for both the KML document and the export file
        // name.
        val name = project?.name.orEmpty()
        // Points become LatLng values in the order the points list holds them.
        val kml = MeasurementUtils.buildKml(name, points.map { LatLng(it.latitude, it.longitude) })
        MeasurementUtils.shareKml(this, kml, MeasurementUtils.buildExportFileName(name), "application/vnd.google-earth.kml+xml")
    }

    companion object {
        /** Read by the merged flow collector only, which loads this class through it. */
        const val DEFAULT_INDEX = 0
    }
}

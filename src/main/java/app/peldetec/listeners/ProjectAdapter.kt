/*
 * Shows project entities as cards in a RecyclerView, styles each card by project type and state,
 * and passes taps to the three callbacks given at construction. replaceList swaps in a whole new
 * list. onBindViewHolder then works out one of three states for each card: closed, active or
 * paused. It uses the project's status, selectedId and selectionLocked, and from that state sets
 * the border, badges, subtitle, stats and button visibility. selectedId and selectionLocked are
 * read only during binding, so changing them has no visible effect until rows are rebound. The
 * relative "updated" time is also computed at bind time and is not refreshed afterwards.
 */
package app.peldetec.listeners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.databinding.ItemProjectCardBinding
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import np.NPFog

/**
 * Each callback gets the project that was last bound to the tapped card.
 */
internal class ProjectAdapter(
    @JvmField val onOpen: (ProjectEntity) -> Unit,
    @JvmField val onCapture: (ProjectEntity) -> Unit,
    @JvmField val onClose: (ProjectEntity) -> Unit,
) : RecyclerView.Adapter<ProjectViewHolder>() {

    /** Id of the selected project; it is shown as in use, other open projects as paused. */
    var selectedId: Long? = null
    /** When set, no project is shown as in use. */
    var selectionLocked: Boolean = false
    var pendingId: Long? = null
    var items: List<ProjectEntity> = emptyList()

    override fun getItemCount(): Int = items.size

    /** Shows a new list of projects in place of the current one. */
    fun replaceList(list: List<ProjectEntity>) {
        items = list
        // Rebinds every visible row with no per-item change information, so selectedId and
        // selectionLocked are also applied again to every row.
        notifyDataSetChanged()
    }

    /**
     * The holder keeps a reference to this adapter; inflate is called with attachToRoot false
     * because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder =
        ProjectViewHolder(
            this,
            ItemProjectCardBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        val proj        = items[position]

        val b   = holder.binding
        val ctx = holder.itemView.context

        // ── Click wiring (stable) ─────────────────────────────────────────────
        b.root.setOnClickListener      { onOpen(proj) }
        // Listeners are set again on every bind because holders are recycled, and each lambda
        // captures the project for this position.
        b.captureBtn.setOnClickListener { onCapture(proj) }
        b.closeBtn.setOnClickListener   { onClose(proj) }

        // ── Title + avatar ────────────────────────────────────────────────────
        b.title.text = proj.name
        // Trims the name first, so "  alpha" gives "A"; an empty or all-blank name falls back to
        // "•".
        val initial = proj.name.trim().firstOrNull()?.uppercase() ?: "•"
        b.avatar.text = initial

        val isWalkLog = proj.type == ProjectType.WALK_LOG
        b.avatar.setBackgroundResource(
            if (isWalkLog) R.drawable.bg_project_avatar_walklog
            else R.drawable.bg_project_avatar_reference
        )

        // ── State logic ───────────────────────────────────────────────────────
        val isClosed = proj.status == "CLOSED"
        // Exactly one of closed, active or paused is true for each card. With selectedId 5,
        // project 5 open and no lock, the card is active; set selectionLocked and the same card
        // becomes paused. A null selectedId never matches, so no card is active.
        val isActive = !isClosed && selectedId == proj.id && !selectionLocked
        val isPaused = !isClosed && !isActive

        // ── Card border + background ──────────────────────────────────────────
        val density = ctx.resources.displayMetrics.density
        // Branches are checked in order, so a walk log takes its own border whatever its state,
        // and the else branch is reached only by closed reference projects. The stroke is 2dp
        // converted to pixels and truncated: at density 2.75, 5.5 becomes 5.
        when {
            isWalkLog -> {
                b.root.strokeColor = ctx.getColor(NPFog.d(2139882794))
                b.root.strokeWidth = (2 * density).toInt()
                b.root.setCardBackgroundColor(ctx.getColor(NPFog.d(2139882792)))
            }
            isActive -> {
                b.root.strokeColor = ctx.getColor(NPFog.d(2139882793))
                b.root.strokeWidth = (2 * density).toInt()
                b.root.setCardBackgroundColor(ctx.getColor(NPFog.d(2139882792)))
            }
            isPaused -> {
                b.root.strokeColor = ctx.getColor(NPFog.d(2139882795))
                b.root.strokeWidth = (2 * density).toInt()
                b.root.setCardBackgroundColor(ctx.getColor(NPFog.d(2139882792)))
            }
            else -> {
                b.root.strokeColor = ctx.getColor(NPFog.d(2139882791))
                b.root.strokeWidth = (2 * density).toInt()
                b.root.setCardBackgroundColor(ctx.getColor(NPFog.d(2139882792)))
            }
        }

        // ── CLOSED badge ──────────────────────────────────────────────────────
        if (isClosed) {
            // Visibility is set in both branches because a recycled view may still carry the badge
            // from an earlier project.
            b.badge.visibility = View.VISIBLE
            b.badge.text = ctx.getString(NPFog.d(2140735332))
            b.badge.setBackgroundResource(R.drawable.bg_badge_gray)
            b.badge.setTextColor(ctx.getColor(NPFog.d(2139882806)))
        } else {
            b.badge.visibility = View.GONE
        }

        // ── Usage badge: IN USE or PAUSED ─────────────────────────────────────
        when {
            // Walk logs never show the usage badge; the else branch here covers closed projects.
            isWalkLog -> b.usageBadge.visibility = View.GONE
            isActive  -> {
                b.usageBadge.visibility = View.VISIBLE
                b.usageBadge.text = ctx.getString(NPFog.d(2140735335))
                b.usageBadge.setBackgroundResource(R.drawable.bg_badge_inuse)
                b.usageBadge.setTextColor(ctx.getColor(NPFog.d(2139882814)))
            }
            isPaused  -> {
                b.usageBadge.visibility = View.VISIBLE
                b.usageBadge.text = ctx.getString(NPFog.d(2140735167))
                b.usageBadge.setBackgroundResource(R.drawable.bg_badge_paused)
                b.usageBadge.setTextColor(ctx.getColor(NPFog.d(2139882811)))
            }
            else      -> b.usageBadge.visibility = View.GONE
        }

        // ── Subtitle ──────────────────────────────────────────────────────────
        b.subtitle.text = ctx.getString(
            if (proj.type == ProjectType.WALK_LOG) R.string.proj_type_walk_log
            else NPFog.d(2140735128)
        )

        // ── Stats ─────────────────────────────────────────────────────────────
        b.photoCount.text = ctx.getString(NPFog.d(2140735197), proj.photoCount)
        // The timestamp is formatted by relativeTime at bind time.
        b.updated.text = ctx.getString(NPFog.d(2140735249),
            relativeTime(proj.updatedAt, ctx))

        // ── CTA visibility ────────────────────────────────────────────────────
        // WALK_LOG has no Capture.
        b.captureBtn.visibility = if (!isWalkLog && proj.status == "ACTIVE") View.VISIBLE else View.GONE
        // WALK_LOG has no Close either.
        b.closeBtn.visibility   = if (!isWalkLog && !isClosed) View.VISIBLE else View.GONE

        // ── Capture button always shows the glow effect ────────────────────────
        b.captureBtn.setBackgroundResource(R.drawable.bg_button_capture_glow)
        // Capture styling is applied on every bind, even when the button is hidden.
        b.captureBtn.setTextColor(ctx.getColor(android.R.color.white))
    }

    /**
     * Uses whole-number division of the elapsed milliseconds and stops at the first unit that
     * fits. For 90 minutes (5,400,000 ms), minutes is 90, so the hours branch shows 1. A future
     * timestamp gives a negative elapsed time and lands in the under-a-minute branch. After 7 days
     * the result is day and short month name in the default locale, with no year.
     */
    private fun relativeTime(ts: Long, ctx: android.content.Context): String {
        val elapsed = System.currentTimeMillis() - ts
        val minutes = elapsed / 60_000
        val hours   = elapsed / 3_600_000
        val days    = elapsed / 86_400_000
        return when {
            minutes < 1  -> ctx.getString(NPFog.d(2140735117))
            minutes < 60 -> ctx.getString(NPFog.d(2140735116), minutes.toInt())
            hours   < 24 -> ctx.getString(NPFog.d(2140735154), hours.toInt())
            days    < 7  -> ctx.getString(NPFog.d(2140735155), days.toInt())
            else         -> SimpleDateFormat("dd MMM", Locale.getDefault()).format(Date(ts))
        }
    }
}

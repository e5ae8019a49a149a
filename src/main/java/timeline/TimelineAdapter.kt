/*
 * Builds each timeline row in code as a vertical stack of three text views and fills them from the
 * ProjectTimelineEntity at that position. The list comes from items, which callers assign
 * directly.
 */
package timeline

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import java.text.DateFormat
import java.util.Date

/** Rows of a project's timeline, newest first: each event's title, its detail and its time. */
class TimelineAdapter : RecyclerView.Adapter<TimelineAdapter.Holder>() {
    @JvmField
    var items: List<ProjectTimelineEntity> = emptyList()

    /**
     * Keeps the three text views so that binding needs no view lookups.
     */
    class Holder(val row: LinearLayout, val title: TextView, val detail: TextView, val time: TextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        // 10 dp of vertical padding in pixels, e.g. 26 at a density of 2.625.
        val pad = (10 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, pad, 0, pad)
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        // Keeps the current typeface family and only makes it bold.
        val title = TextView(context).apply { textSize = 15f; setTypeface(typeface, Typeface.BOLD) }
        val detail = TextView(context).apply { textSize = 13f }
        val time = TextView(context).apply { textSize = 12f }
        row.addView(title)
        row.addView(detail)
        row.addView(time)
        return Holder(row, title, detail, time)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val event = items[position]
        holder.title.text = event.title
        // Events without a detail show only their title and time.
        holder.detail.text = event.detail.orEmpty()
        holder.detail.visibility = if (event.detail.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        // occurredAt is read as epoch milliseconds and shown in the device locale, with a medium
        // date and a short time.
        holder.time.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(event.occurredAt))
    }
}

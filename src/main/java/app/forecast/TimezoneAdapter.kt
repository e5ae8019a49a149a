package app.forecast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TimezoneCustomBinding
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.customview.DayBandView
import compass.flashlight.speedometer.model.TimeZoneModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * The favourite world clocks. A swipe hands the row's zone to [onDelete]; a long press starts
 * dragging the row (through [layoutManager], the list's ItemTouchHelper) and the order after a
 * drag goes to [onReorder].
 */
class TimezoneAdapter(
    @JvmField val onDelete: (TimeZoneModel) -> Any,
    @JvmField val onReorder: (List<TimeZoneModel>) -> Any,
) : RecyclerView.Adapter<TimezoneViewHolder>() {

    val items = ArrayList<TimeZoneModel>()

    /** 24-hour clock text instead of 12-hour with AM/PM. */
    var is24h = false

    /** Time-travel shift added to the current time, in milliseconds. */
    var offsetMillis = 0L

    /** The zone the difference badges are measured from. */
    var homeZone: TimeZone = TimeZone.getDefault()

    /** Attached to the list in [attach]; drags start through it. */
    @JvmField var layoutManager: ItemTouchHelper? = null

    /**
     * Rows drag up and down and swipe left or right.
     */
    val touchCallback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    ) {
        // Drags start only from the row's own long-press listener, through startDrag.
        override fun isLongPressDragEnabled() = false

        override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            val a = from.adapterPosition
            val b = to.adapterPosition
            // A holder that is mid-removal reports -1, and no swap is made then.
            if (a < 0 || b < 0) return false
            // Each move swaps neighbours one step at a time, so the list order matches the rows on
            // screen during a drag.
            Collections.swap(items, a, b)
            notifyItemMoved(a, b)
            return true
        }

        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
            val position = holder.adapterPosition
            // The swiped row may already be leaving the list, and then it has no position.
            if (position < 0) return
            // The row comes back; it leaves the list only once the deletion is confirmed.
            notifyItemChanged(position)
            onDelete(items[position])
        }

        // This runs when any drag or swipe ends, so a swipe also reports the unchanged order.
        override fun clearView(rv: RecyclerView, holder: RecyclerView.ViewHolder) {
            super.clearView(rv, holder)
            // The receiver gets a copy, so later swaps don't change what it holds.
            onReorder(ArrayList(items))
        }
    }

    /**
     * The helper is kept before the adapter is set, so rows bound at once can start drags.
     */
    fun attach(list: RecyclerView) {
        val helper = ItemTouchHelper(touchCallback)
        helper.attachToRecyclerView(list)
        layoutManager = helper
        list.adapter = this
    }

    fun submit(list: List<TimeZoneModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TimezoneViewHolder(TimezoneCustomBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TimezoneViewHolder, position: Int) {
        val model = items[position]
        val b = holder.binding
        // The time-travel shift moves every row by the same amount.
        val now = System.currentTimeMillis() + offsetMillis
        val zone = TimeZone.getTimeZone(model.timeZone)
        // A calendar in the row's zone gives that zone's local hour and minute.
        val cal = Calendar.getInstance(zone).apply { timeInMillis = now }
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        val context = b.root.context

        b.timeviewCountry.text = displayName(model)
        b.tvRegion.text = model.region
        b.timeviewTime.text = formatTime(now, zone, is24h)
        // The formatter takes the row's zone, so the date shown is the local date there.
        b.timeviewDate.text = SimpleDateFormat("EEE, d MMM", Locale.getDefault()).apply { timeZone = zone }.format(Date(now))
        // Offsets are taken at the shown instant, so daylight saving is included. Kolkata against
        // UTC is 19800000 ms, which is 330 minutes and shows "+5:30".
        b.tvDiffBadge.text = diffLabel((zone.getOffset(now) - homeZone.getOffset(now)) / 60000)
        // Day runs from DAY_START inclusive to DAY_END exclusive, so DAY_END itself counts as
        // night.
        val daylight = hour >= DayBandView.DAY_START && hour < DayBandView.DAY_END
        b.tvDayNightIcon.text = if (daylight) "☀" else "☾"
        val working = hour >= DayBandView.WORK_START && hour < DayBandView.WORK_END
        b.ivOverlapCheck.visibility = if (working) View.VISIBLE else View.GONE
        b.tvOverlapLabel.visibility = if (working) View.VISIBLE else View.GONE
        b.tvOverlapLabel.text = context.getString(R.string.timezonal_working_hours)
        // The hour hand moves 30° per hour and 0.5° per minute. At 3:40 it is 90 + 20 = 110°. An
        // odd minute loses its half degree to integer division.
        b.timeviewWorld.setHour_degree((hour % 12) * 30 + minute / 2)
        b.timeviewWorld.setMinute_degree(minute * 6)
        b.timeviewWorld.setSeconds_degree(cal.get(Calendar.SECOND) * 6)
        b.timeviewWorld.invalidate()
        // A fractional hour places the band, so 14:30 gives 14.5.
        b.band.setHour(hour + minute / 60f)
        holder.itemView.setOnLongClickListener {
            layoutManager?.startDrag(holder)
            true
        }
    }

    companion object {
        /** The user's label, or the city part of the zone id ("America/New_York" gives "New York"). */
        @JvmStatic
        fun displayName(model: TimeZoneModel): String =
            model.label.ifEmpty { model.timeZone.substringAfterLast('/').replace('_', ' ') }

        @JvmStatic
        fun formatTime(millis: Long, zone: TimeZone, is24h: Boolean): String =
            SimpleDateFormat(if (is24h) "HH:mm" else "h:mm a", Locale.getDefault())
                .apply { timeZone = zone }.format(Date(millis))

        /** Difference from the home zone: "+5:30", "-3:00", or "±0:00" for the same time. */
        @JvmStatic
        fun diffLabel(minutes: Int): String {
            val sign = when {
                minutes > 0 -> "+"
                minutes < 0 -> "-"
                else -> "±"
            }
            // Hours and minutes come from the absolute value and the sign is added separately, so
            // -90 gives "-1:30" and not "-1:-30".
            return String.format(Locale.US, "%s%d:%02d", sign, abs(minutes) / 60, abs(minutes) % 60)
        }
    }
}

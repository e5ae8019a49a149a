/*
 * Shows one meeting start time, kept as a single mutable Calendar in the device zone, as the local
 * time in each zone passed in through the intent, and lets the user move it by half hours, pick a
 * date, jump to the best hour or hand it to a calendar app. Buttons reach the static companion
 * handlers through MeetingPlannerClickListener by integer code, and each handler that changes the
 * meeting calls refresh afterwards so the three text views match it. The Calendar is read, not
 * copied, by every handler, so changes persist across clicks.
 */
package compass.flashlight.speedometer.presentation

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import app.billing.ProBenefitsSheet
import app.forecast.TimezoneAdapter
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.customview.DayBandView
import compass.flashlight.speedometer.model.TimeZoneModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Meeting planner over the world clocks' zones: one meeting time (in the home zone) shown in every
 * zone, nudged by half hours, on a picked date, a jump to the hour that falls in the most zones'
 * working hours, and a calendar event for it.
 */
class MeetingPlannerActivity : BaseLocaleActivity() {

    /**
     * Filled once in onCreate from EXTRA_ZONES and not changed afterwards; each string is both the
     * zone id and the source of the text before its first '/', so "Europe/Paris" gives "Europe".
     */
    val zones = ArrayList<TimeZoneModel>()
    /** Start of the meeting, in the home (device) zone. */
    val meeting: Calendar = Calendar.getInstance()
    /**
     * Set by onPickDateClicked to the most recently shown date dialog; only code inside this class
     * can assign it.
     */
    var lastDialog: Any? = null
        private set

    private lateinit var dateText: TextView
    private lateinit var timeText: TextView
    private lateinit var zonesText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_planner)
        dateText = findViewById(R.id.tv_meeting_date)
        timeText = findViewById(R.id.tv_meeting_time)
        zonesText = findViewById(R.id.tv_meeting_zones)
        intent.getStringArrayListExtra(EXTRA_ZONES)?.forEach {
            zones.add(TimeZoneModel(TimeZoneModel.DYNAMIC_TIMEZONES, it, it.substringBefore('/', "")))
        }
        // Codes as MeetingPlannerClickListener routes them.
        findViewById<View>(R.id.btn_meeting_remove_ads).setOnClickListener(MeetingPlannerClickListener(this, 0))
        findViewById<View>(R.id.btn_meeting_forward).setOnClickListener(MeetingPlannerClickListener(this, 1))
        findViewById<View>(R.id.btn_meeting_close).setOnClickListener(MeetingPlannerClickListener(this, 2))
        findViewById<View>(R.id.btn_meeting_pick_date).setOnClickListener(MeetingPlannerClickListener(this, 3))
        findViewById<View>(R.id.btn_meeting_schedule).setOnClickListener(MeetingPlannerClickListener(this, 4))
        findViewById<View>(R.id.btn_meeting_best).setOnClickListener(MeetingPlannerClickListener(this, 5))
        findViewById<View>(R.id.btn_meeting_back).setOnClickListener(MeetingPlannerClickListener(this, 6))
        // The first proposal is the next full hour.
        meeting.set(Calendar.MINUTE, 0)
        meeting.set(Calendar.SECOND, 0)
        meeting.set(Calendar.MILLISECOND, 0)
        meeting.add(Calendar.HOUR_OF_DAY, 1)
        refresh()
    }

    fun refresh() {
        // The formatter is built on each refresh with the current default locale, so the date
        // label follows it.
        dateText.text = SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault()).format(meeting.time)
        timeText.text = TimezoneAdapter.formatTime(meeting.timeInMillis, TimeZone.getDefault(), true)
        @Suppress("UNCHECKED_CAST")
        zonesText.text = zones.joinToString("\n", transform = MultiCallback(1, this) as (TimeZoneModel) -> CharSequence)
    }

    /**
     * Reads the wall-clock hour of the same instant in the zone; an id that TimeZone does not
     * recognise falls back to GMT.
     */
    private fun hourIn(zone: TimeZoneModel, millis: Long): Int =
        Calendar.getInstance(TimeZone.getTimeZone(zone.timeZone)).apply { timeInMillis = millis }.get(Calendar.HOUR_OF_DAY)

    /**
     * The range is half-open: WORK_START counts as working hours, WORK_END does not.
     */
    private fun inWorkingHours(zone: TimeZoneModel, millis: Long): Boolean =
        hourIn(zone, millis).let { it >= DayBandView.WORK_START && it < DayBandView.WORK_END }

    companion object {
        const val EXTRA_ZONES = "meeting_zones"

        /** "City: 14:00 ✓" — the meeting's local time in [zone], ticked inside working hours. */
        @JvmStatic
        fun formatZoneLabel(activity: MeetingPlannerActivity, zone: TimeZoneModel): String {
            val millis = activity.meeting.timeInMillis
            val time = TimezoneAdapter.formatTime(millis, TimeZone.getTimeZone(zone.timeZone), true)
            val mark = if (activity.inWorkingHours(zone, millis)) " ✓" else ""
            return "${TimezoneAdapter.displayName(zone)}: $time$mark"
        }

        @JvmStatic
        fun onRemoveAdsClicked(activity: MeetingPlannerActivity, view: View) =
            ProBenefitsSheet.showProSheet(activity, "meeting_planner")

        @JvmStatic
        fun onNudgeForwardClicked(activity: MeetingPlannerActivity, view: View) {
            // Calendar.add carries into the date, so 23:45 becomes 00:15 on the next day and the
            // date label changes too.
            activity.meeting.add(Calendar.MINUTE, 30)
            activity.refresh()
        }

        @JvmStatic
        fun onNudgeBackClicked(activity: MeetingPlannerActivity, view: View) {
            activity.meeting.add(Calendar.MINUTE, -30)
            activity.refresh()
        }

        @JvmStatic
        fun onCloseClicked(activity: MeetingPlannerActivity, view: View) = activity.finish()

        @JvmStatic
        fun onPickDateClicked(activity: MeetingPlannerActivity, view: View) {
            val m = activity.meeting
            // Calendar.MONTH is zero-based like the month DatePickerDialog expects, so the dialog
            // opens on the meeting's current date without conversion.
            val dialog = DatePickerDialog(activity, MeetingPlannerDateListener(activity),
                m.get(Calendar.YEAR), m.get(Calendar.MONTH), m.get(Calendar.DAY_OF_MONTH))
            activity.lastDialog = dialog
            dialog.show()
        }

        /** Keeps the meeting's time of day on the picked date. */
        @JvmStatic
        fun onDateSet(activity: MeetingPlannerActivity, picker: DatePicker, year: Int, month: Int, day: Int) {
            // Only year, month and day are replaced; hour, minute and seconds stay as they were,
            // in the device zone.
            activity.meeting.set(year, month, day)
            activity.refresh()
        }

        /** Moves the meeting to the first hour of its day that is inside the most zones' working hours. */
        @JvmStatic
        fun onJumpToBestClicked(activity: MeetingPlannerActivity, view: View) {
            // Working on a clone leaves the meeting untouched while the 24 candidate hours are
            // tested; seconds and milliseconds are carried over and stay zero, since onCreate
            // clears them and no handler sets them.
            val day = activity.meeting.clone() as Calendar
            day.set(Calendar.HOUR_OF_DAY, 0)
            day.set(Calendar.MINUTE, 0)
            var best = -1
            var bestCount = -1
            for (hour in 0 until 24) {
                // Hours are added as fixed milliseconds from local midnight, so on a day with a
                // daylight-saving change the candidates are elapsed hours and can differ from the
                // wall-clock hours of that day.
                val millis = day.timeInMillis + hour * 3_600_000L
                val count = activity.zones.count { activity.inWorkingHours(it, millis) }
                // Strict comparison keeps the earliest hour on a tie; with no zones every count is
                // 0, which still beats -1, so midnight is chosen.
                if (count > bestCount) {
                    best = hour
                    bestCount = count
                }
            }
            // best is always set by the first iteration, because any count is at least 0 and
            // bestCount starts at -1.
            activity.meeting.timeInMillis = day.timeInMillis + best * 3_600_000L
            activity.refresh()
        }

        /**
         * The calendar intent is not sent from here; the call passes through
         * FeatureAdManager.beforeAction with a ResultSupplier built from code 2 and the activity.
         */
        @JvmStatic
        fun onScheduleClicked(activity: MeetingPlannerActivity, view: View) =
            FeatureAdManager.beforeAction(activity, ResultSupplier(2, activity))

        /** A one-hour calendar event at the meeting time, the zones' local times as its description. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onScheduleRequested(activity: MeetingPlannerActivity): Any {
            val start = activity.meeting.timeInMillis
            // The event runs from the meeting start to one hour later, both in epoch milliseconds,
            // so the calendar app shows it in its own zone.
            val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, start + 3_600_000L)
                .putExtra(CalendarContract.Events.TITLE, activity.getString(R.string.timezonal_meeting))
                .putExtra(CalendarContract.Events.DESCRIPTION, activity.zones.joinToString("\n", transform = MultiCallback(1, activity) as (TimeZoneModel) -> CharSequence))
            activity.startActivity(intent)
            // Returns Unit typed as Any so the result can be handed back through a generic
            // supplier.
            return Unit
        }
    }
}

package compass.flashlight.speedometer.presentation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.graphics.Insets
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.utils.TripDBHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Totals of the stored trips (count, distance, time, top speed) over a chosen period, with a CSV
 * export of the period's trips, a text share and a clear of the trip log.
 */
class MileageReportActivity : BaseLocaleActivity() {

    private lateinit var db: TripDBHelper
    private lateinit var root: View

    /** Index into [PERIOD_DAYS] and [PERIOD_LABELS]. */
    private var period = 0

    /** The last shown totals: trips, then [distance km, seconds, top km/h]. */
    private var totals: Pair<Int, DoubleArray> = Pair(0, doubleArrayOf(0.0, 0.0, 0.0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mileage_report)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        db = TripDBHelper(this)
        root = findViewById(R.id.mileageRoot)

        val insetsListener = MileageReportListener(this)
        ViewCompat.setOnApplyWindowInsetsListener(root) { _: View, insets: WindowInsetsCompat ->
            insetsListener.accept(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
            insets
        }

        findViewById<View>(R.id.btnMileageBack).setOnClickListener(MileageReportClickListener(this, 0))
        findViewById<View>(R.id.btnMileageExport).setOnClickListener(MileageReportClickListener(this, 1))
        findViewById<View>(R.id.btnMileageShare).setOnClickListener(MileageReportClickListener(this, 2))
        findViewById<View>(R.id.btnMileagePeriod).setOnClickListener(MileageReportClickListener(this, 3))
        findViewById<View>(R.id.btnMileageClear).setOnClickListener(MileageReportClickListener(this, 4))

        loadReport()
    }

    override fun onDestroy() {
        super.onDestroy()
        db.close()
    }

    /** One CSV line per stored trip inside the chosen period, newest first. */
    private fun periodRows(): List<Array<String>> {
        val days = PERIOD_DAYS[period]
        // A period of N days starts N × 86,400,000 ms before now, so 7 days reaches back
        // 604,800,000 ms. With 0 days ("all time") the bound is never compared, because of the
        // days > 0 test below.
        val since = if (days > 0) System.currentTimeMillis() - days * 86_400_000L else Long.MIN_VALUE
        // The pattern's "MMM" month name follows the default locale. A date stored under another
        // locale fails to parse, and so it only counts in "all time". A new parser is built for
        // each call.
        val parser = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        val rows = ArrayList<Array<String>>()
        db.allTrips.use { c ->
            while (c.moveToNext()) {
                val date = c.getString(c.getColumnIndexOrThrow("date")) ?: ""
                // A date that cannot be read counts only in "all time".
                val time = runCatching { parser.parse(date)?.time }.getOrNull()
                if (days > 0 && (time == null || time < since)) continue
                rows.add(arrayOf(
                    date,
                    c.getString(c.getColumnIndexOrThrow("mode")) ?: "",
                    c.getDouble(c.getColumnIndexOrThrow("distance_km")).toString(),
                    c.getLong(c.getColumnIndexOrThrow("duration_sec")).toString(),
                    c.getDouble(c.getColumnIndexOrThrow("max_speed")).toString(),
                    c.getDouble(c.getColumnIndexOrThrow("avg_speed")).toString(),
                ))
            }
        }
        return rows
    }

    private fun loadReport() {
        val rows = periodRows()
        // Totals come back from the row strings. For example, rows of 12.5 km and 3.0 km give 15.5
        // km. The top speed is 0.0 when the period has no rows.
        val sums = doubleArrayOf(
            rows.sumOf { it[2].toDouble() },
            rows.sumOf { it[3].toDouble() },
            rows.maxOfOrNull { it[4].toDouble() } ?: 0.0,
        )
        MultiCallback(2, this).invoke(Pair(rows.size, sums))
    }

    private fun periodLabel(): String = getString(PERIOD_LABELS[period])

    /**
     * Hours are not wrapped at 24, so 3725 s gives "01:02:05" and 90000 s gives "25:00:00".
     */
    private fun formatDuration(seconds: Long): String =
        "%02d:%02d:%02d".format(Locale.getDefault(), seconds / 3600, (seconds % 3600) / 60, seconds % 60)

    companion object {
        private const val DATE_PATTERN = "dd MMM yyyy, HH:mm"
        // Index for index, these match PERIOD_LABELS, and 0 means no time bound. The two arrays
        // must keep the same length and order.
        private val PERIOD_DAYS = intArrayOf(7, 30, 365, 0)
        private val PERIOD_LABELS = intArrayOf(
            R.string.mileage_period_week, R.string.mileage_period_month,
            R.string.mileage_period_year, R.string.mileage_period_all,
        )

        /** Shows the period's totals: trips, then [distance km, seconds, top km/h]. */
        @JvmStatic
        fun handleReportResult(activity: MileageReportActivity, result: Pair<Int, DoubleArray>): Any {
            activity.totals = result
            // These fallbacks keep a null part of the pair from reaching the views.
            val count = result.first ?: 0
            val sums = result.second ?: doubleArrayOf(0.0, 0.0, 0.0)
            activity.findViewById<TextView>(R.id.btnMileagePeriod).text = activity.periodLabel()
            activity.findViewById<TextView>(R.id.tvMileageTrips).text =
                activity.getString(R.string.mileage_trips_format, count)
            activity.findViewById<TextView>(R.id.tvMileageDistance).text =
                activity.getString(R.string.mileage_distance_format, sums[0])
            activity.findViewById<TextView>(R.id.tvMileageDuration).text =
                activity.getString(R.string.mileage_duration_format, activity.formatDuration(sums[1].toLong()))
            activity.findViewById<TextView>(R.id.tvMileageMaxSpeed).text =
                activity.getString(R.string.mileage_max_speed_format, sums[2])
            return Unit
        }

        /** The report draws behind the system bars; their insets become the root's padding. */
        @JvmStatic
        fun onInsetsChanged(activity: MileageReportActivity, insets: Insets) {
            // This is 16 dp in pixels, for example 44 px at density 2.75.
            val pad = (16 * activity.resources.displayMetrics.density).toInt()
            activity.root.setPadding(pad + insets.left, pad + insets.top, pad + insets.right, pad + insets.bottom)
        }

        @JvmStatic
        fun onBackClick(activity: MileageReportActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun onPeriodClick(activity: MileageReportActivity, view: View) {
            // Each click steps through week, month, year, all time, and then back to week.
            activity.period = (activity.period + 1) % PERIOD_DAYS.size
            activity.loadReport()
        }

        /** Writes the period's trips as CSV into the cache and shares the file. */
        @JvmStatic
        fun onExportClick(activity: MileageReportActivity, view: View) {
            val csv = StringBuilder("date,mode,distance_km,duration_sec,max_speed_kmh,avg_speed_kmh\n")
            for (row in activity.periodRows()) {
                // Every field is quoted and any inner quote is doubled, so a"b is written as
                // "a""b". Commas inside the date then stay in one field.
                csv.append(row.joinToString(",") { "\"" + it.replace("\"", "\"\"") + "\"" }).append('\n')
            }
            val dir = File(activity.cacheDir, "mileage_reports").apply { mkdirs() }
            // Each export overwrites the same file.
            val file = File(dir, "mileage_report.csv")
            try {
                file.writeText(csv.toString())
            } catch (e: Exception) {
                // If the write fails, nothing is shared.
                Toast.makeText(activity, e.message ?: "", Toast.LENGTH_SHORT).show()
                return
            }
            // The authority must match a declared FileProvider. The file must also lie under one
            // of its configured paths, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/csv"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Without this grant, the receiving app cannot open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mileage_export)))
        }

        /** Shares the shown totals as text. */
        @JvmStatic
        fun onShareClick(activity: MileageReportActivity, view: View) {
            val sums = activity.totals.second ?: doubleArrayOf(0.0, 0.0, 0.0)
            val text = activity.getString(
                R.string.mileage_share_text, activity.periodLabel(), activity.totals.first ?: 0,
                sums[0], activity.formatDuration(sums[1].toLong()),
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
            }
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mileage_share)))
        }

        /** After a confirmation, deletes every stored trip. */
        @JvmStatic
        fun onClearClick(activity: MileageReportActivity, view: View) {
            val content = activity.layoutInflater.inflate(R.layout.dialog_destructive_confirm, null)
            val dialog = AlertDialog.Builder(activity).setView(content).create()
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            content.findViewById<TextView>(R.id.tvDialogTitle).setText(R.string.mileage_dialog_clear_title)
            content.findViewById<TextView>(R.id.tvDialogBody).setText(R.string.mileage_dialog_clear_body)
            content.findViewById<TextView>(R.id.tvActionButton).apply {
                setText(R.string.action_clear)
                setOnClickListener {
                    dialog.dismiss()
                    // The reload after the clear shows zero totals.
                    activity.db.clearAll()
                    activity.loadReport()
                }
            }
            content.findViewById<TextView>(R.id.tvCancelButton).setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }
}

package compass.flashlight.speedometer.presentation

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.customview.SparklineView
import compass.flashlight.speedometer.listeners.OpenMeteoHourlyResponse
import compass.flashlight.speedometer.listeners.OpenMeteoService
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Trend detail sheet for the Humidity or UV weather metric.
 *
 * One layout serves both metrics; the Humidity-specific and UV-specific
 * parts are switched by visibility and text depending on [Metric].
 * Data comes from Open-Meteo's hourly endpoint.
 */
object WeatherTrendSheet {

    /** Which weather metric this sheet is "trending". */
    enum class Metric { HUMIDITY, UV }

    private const val PLACEHOLDER = "—"

    // Sheet currently showing, if any; keeps a second sheet from stacking on top.
    private var activeDialog: BottomSheetDialog? = null

    // Activity that owns [activeDialog]; once destroyed, its dialog can no longer be dismissed.
    private var activeActivity: AppCompatActivity? = null

    /**
     * Shows the sheet right away with the values the caller already has
     * ([currentSummaryLabel] for the summary line, [statAValue] for the first
     * stat), then fetches the hourly series in the background to fill in the
     * chart and the derived stats.
     *
     * [statBValue] is optional and only used for humidity, where it fills the
     * dew point stat (stat_d); otherwise that stat starts as a placeholder.
     */
    fun show(
        activity: AppCompatActivity,
        service: OpenMeteoService,
        metric: Metric,
        lat: Double,
        lon: Double,
        currentSummaryLabel: String,
        statAValue: String,
        statBValue: String? = null,
    ) {
        // Ignore repeat requests while a sheet is already showing.
        if (activeDialog != null && activeActivity?.isDestroyed == false) return
        // Assigned before anything can dismiss the dialog, so the dismiss listener always clears a
        // set value.
        val dialog = BottomSheetDialog(activity, R.style.SheetDialog)
        activeDialog = dialog
        activeActivity = activity
        val sheet = LayoutInflater.from(activity)
            .inflate(R.layout.sheet_weather_trend, null)

        val tvTitle = sheet.findViewById<TextView>(R.id.tv_detail_metric)
        val tvSummary = sheet.findViewById<TextView>(R.id.tv_detail_summary)
        val tvSection = sheet.findViewById<TextView>(R.id.tv_detail_section)
        val sparkline = sheet.findViewById<SparklineView>(R.id.trend_sparkline)
        val uvStrip = sheet.findViewById<View>(R.id.trend_uv_strip)
        val uvRow = sheet.findViewById<LinearLayout>(R.id.trend_uv_row)
        val ivAdvisory = sheet.findViewById<ImageView>(R.id.iv_detail_advisory)
        val tvAdvisory = sheet.findViewById<TextView>(R.id.tv_detail_advisory)

        val isHumidity = metric == Metric.HUMIDITY

        tvTitle.text = activity.getString(
            if (isHumidity) R.string.weather_humidity
            else R.string.weather_uv_index
        )
        // The zone is the advice band of the current reading in the first stat ("70%" or "7.2");
        // only comfortable humidity and low UV count as good, an unreadable reading shows "—".
        val zoneRes = statAValue.trimEnd('%').replace(',', '.').toFloatOrNull()
            ?.let { if (isHumidity) humidityAdvice(it) else uvAdvice(it) }
        tvSummary.text = activity.getString(
            R.string.wx_trend_summary_now_rules,
            currentSummaryLabel,
            when (zoneRes) {
                null -> PLACEHOLDER
                R.string.wx_humidity_comfortable, R.string.wx_uv_advice_low -> activity.getString(R.string.wx_trend_zone_good)
                else -> activity.getString(zoneRes)
            },
        )
        tvSection.text = activity.getString(
            if (isHumidity) R.string.wx_section_humidity_24h
            else R.string.wx_section_uv_today
        )

        // Hero icon per metric.
        ivAdvisory.setImageResource(
            if (isHumidity) R.drawable.ic_wx_humidity else R.drawable.ic_wx_uv
        )
        ivAdvisory.setColorFilter(
            activity.getColor(
                if (isHumidity) R.color.wx_ic_humidity else R.color.wx_ic_uv
            )
        )

        // Chart visibility toggles per metric.
        sparkline.visibility = if (isHumidity) View.VISIBLE else View.GONE
        uvStrip.visibility = if (isHumidity) View.GONE else View.VISIBLE

        // Initial stats; the "—" placeholders are filled in once the fetch returns.
        bindStat(
            sheet, R.id.stat_a,
            statAValue,
            label = activity.getString(R.string.wx_time_now),
        )
        bindStat(sheet, R.id.stat_b, PLACEHOLDER, label = activity.getString(R.string.wx_stat_24h_max))
        bindStat(sheet, R.id.stat_c, PLACEHOLDER, label = activity.getString(R.string.wx_stat_24h_min))
        // For UV, stat_d stays a placeholder until the fetch fills in the average. For humidity,
        // the fetch never writes it.
        bindStat(
            sheet, R.id.stat_d,
            if (isHumidity && statBValue != null) statBValue else PLACEHOLDER,
            label = activity.getString(
                if (isHumidity) R.string.wx_dew_point_short else R.string.wx_stat_24h_avg
            ),
        )

        sheet.findViewById<View>(R.id.tv_detail_close)
            .setOnClickListener(AreaCalculatorSheetClickListener(dialog, 7))

        dialog.setContentView(sheet)
        // Release the lock once the sheet is really gone.
        dialog.setOnDismissListener(WeatherTrendDismissListener())
        dialog.show()

        // Fetch the hourly series and fill in the chart and derived stats.
        fetchSeries(activity, service, metric, lat, lon,
            WeatherTrendCallback(tvAdvisory, activity, isHumidity, sparkline, sheet, uvRow))
    }

    @JvmStatic
    fun onDialogDismissed(dialog: DialogInterface) {
        activeDialog = null
        activeActivity = null
    }

    @JvmStatic
    fun onCloseClicked(dialog: BottomSheetDialog, view: View) {
        dialog.dismiss()
    }

    @JvmStatic
    fun populateSheet(
        tvAdvisory: TextView,
        activity: AppCompatActivity,
        isHumidity: Boolean,
        sparkline: SparklineView,
        sheet: View,
        uvRow: LinearLayout,
        values: List<Float>,
        times: List<String>,
    ) {
        // populateSheet needs a non-empty list, because max(), min() and last() below throw on
        // empty input.
        if (values.isEmpty()) {
            // No data: keep the initial values and say the trend is unavailable.
            tvAdvisory.text = activity.getString(R.string.wx_trend_advisory_unavailable)
            return
        }

        // For humidity, avg is computed but not shown.
        val max = values.max()
        val min = values.min()
        val avg = values.average().toFloat()

        if (isHumidity) {
            sparkline.setLineColor(activity.getColor(R.color.wx_accent))
            sparkline.setSamples(values)

            // Humidity: 24 h max / min.
            bindStat(sheet, R.id.stat_b, percent(max), label = activity.getString(R.string.wx_stat_24h_max))
            bindStat(sheet, R.id.stat_c, percent(min), label = activity.getString(R.string.wx_stat_24h_min))

            // The last humidity sample is "now", because the humidity window ends at nowIdx.
            val recent = values.last()
            val advisoryRes = humidityAdvice(recent)
            tvAdvisory.text = activity.getString(advisoryRes)
        } else {
            buildUvRow(activity, uvRow, values, times)
            bindStat(sheet, R.id.stat_b, oneDecimal(max), label = activity.getString(R.string.wx_stat_today_max))
            // Ties go to the first occurrence, so the earliest peak hour is shown.
            bindStat(sheet, R.id.stat_c, peakHourLabel(times, values), label = activity.getString(R.string.wx_stat_peak_hour))
            bindStat(sheet, R.id.stat_d, oneDecimal(avg), label = activity.getString(R.string.wx_stat_24h_avg))

            // The UV window starts at nowIdx, so the first value is the current hour.
            val current = values.first()
            val advisoryRes = uvAdvice(current)
            tvAdvisory.text = activity.getString(advisoryRes)
        }
    }

    private fun buildUvRow(
        activity: AppCompatActivity,
        row: LinearLayout,
        values: List<Float>,
        times: List<String>,
    ) {
        // Cleared first so the columns are never appended twice to an earlier row.
        row.removeAllViews()
        val inflater = LayoutInflater.from(activity)
        values.forEachIndexed { idx, uv ->
            val item = inflater.inflate(R.layout.item_uv_hour, row, false)
            item.findViewById<TextView>(R.id.tv_uv_value).text = oneDecimal(uv)
            // The first column is labelled "Now", every later one with its
            // local hour, e.g. "3PM".
            item.findViewById<TextView>(R.id.tv_uv_time).text =
                if (idx == 0) activity.getString(R.string.wx_time_now)
                else hourLabel(times[idx])
            // Tint the dot of each column to the UV band colour for that hour.
            // The drawable is mutated so the columns don't share one tinted instance.
            val dot = item.findViewById<View>(R.id.view_uv_dot)
            // Without mutate(), tinting one dot could recolour every dot that shares the same
            // drawable state.
            dot.background?.mutate()?.setTint(activity.getColor(uvBandColor(uv)))
            row.addView(item)
        }
    }

    /**
     * Fetches the hourly series for [metric] and hands back parallel
     * [values, times] lists; both are empty when the request fails or the
     * response is unusable.
     */
    private fun fetchSeries(
        activity: AppCompatActivity,
        service: OpenMeteoService,
        metric: Metric,
        lat: Double,
        lon: Double,
        onReady: (values: List<Float>, times: List<String>) -> Unit,
    ) {
        // These names must match the hourly field names read back in onResponse.
        val hourlyParam = if (metric == Metric.HUMIDITY) "relative_humidity_2m" else "uv_index"
        service.getHourly(lat, lon, hourlyParam)
            .enqueue(object : Callback<OpenMeteoHourlyResponse> {
                override fun onResponse(
                    call: Call<OpenMeteoHourlyResponse>,
                    response: Response<OpenMeteoHourlyResponse>,
                ) {
                    // Callbacks can arrive after the activity is gone. Touching its views or
                    // resources then is skipped entirely, so nothing is updated.
                    if (activity.isFinishing || activity.isDestroyed) return
                    val hourly = response.body()?.hourly
                    val times = hourly?.time.orEmpty()
                    val raw = when (metric) {
                        Metric.HUMIDITY -> hourly?.relative_humidity_2m
                        Metric.UV -> hourly?.uv_index
                    }.orEmpty()
                    // Mismatched lengths would break the index pairing used for hour labels and
                    // the peak hour, so they are treated the same as no data.
                    if (raw.isEmpty() || times.size != raw.size) {
                        onReady(emptyList(), emptyList())
                        return
                    }

                    // Clamped because nowIndexIn falls back to size / 2 and the window math below
                    // assumes an index inside raw. With 48 entries and no matching hour, nowIdx is
                    // 24.
                    val nowIdx = nowIndexIn(times).coerceIn(0, raw.size - 1)
                    // Humidity: the 24 hours up to now. UV: now and the next 11 hours.
                    val (startIdx, endIdx) = when (metric) {
                        // Humidity window is inclusive, so 24 entries when enough history exists:
                        // nowIdx 30 gives 7..30. Near the start it shrinks, so nowIdx 5 gives 0..5
                        // and only 6 samples.
                        Metric.HUMIDITY -> (nowIdx - 23).coerceAtLeast(0) to nowIdx
                        // UV window is nowIdx..nowIdx+11 inclusive, at most 12 columns, cut short
                        // at the end of the series. With 48 entries and nowIdx 40, it covers
                        // 40..47.
                        Metric.UV -> nowIdx to (nowIdx + 11).coerceAtMost(raw.size - 1)
                    }

                    val slicedValues = ArrayList<Float>()
                    val slicedTimes = ArrayList<String>()
                    for (i in startIdx..endIdx) {
                        // A null reading inside the series becomes 0 rather than being skipped, so
                        // values and times stay parallel index for index.
                        slicedValues += (raw[i] ?: 0.0).toFloat()
                        slicedTimes += times[i]
                    }
                    onReady(slicedValues, slicedTimes)
                }

                override fun onFailure(call: Call<OpenMeteoHourlyResponse>, t: Throwable) {
                    if (activity.isFinishing || activity.isDestroyed) return
                    onReady(emptyList(), emptyList())
                }
            })
    }

    /**
     * Index of the entry in [times] for the current local hour
     * (yyyy-MM-ddTHH:00), or the middle of the list when none matches.
     */
    private fun nowIndexIn(times: List<String>): Int {
        val cal = java.util.Calendar.getInstance()
        // Locale.US keeps the digits ASCII so the string can equal the API timestamps. Calendar
        // months are 0-based, hence the +1.
        val prefix = String.format(
            java.util.Locale.US, "%04d-%02d-%02dT%02d:00",
            cal.get(java.util.Calendar.YEAR),
            cal.get(java.util.Calendar.MONTH) + 1,
            cal.get(java.util.Calendar.DAY_OF_MONTH),
            cal.get(java.util.Calendar.HOUR_OF_DAY),
        )
        val idx = times.indexOf(prefix)
        // Entries are matched exactly against device-local time. If the series uses another zone
        // or lacks the current hour, the middle entry is used instead.
        return if (idx >= 0) idx else times.size / 2
    }

    /** "…T15:00" → "3PM"; "" when no hour can be read. */
    private fun hourLabel(iso: String): String {
        // substringAfter('T', "") yields "" when there's no 'T', so such
        // input ends up as "".
        val t = iso.substringAfter('T', "").substringBefore(':')
        val hour24 = t.toIntOrNull() ?: return ""
        // Hours 0..11 are AM and 12..23 are PM.
        val suffix = if (hour24 < 12) "AM" else "PM"
        val hour12 = when {
            // Midnight becomes 12AM and noon stays 12PM: 0 gives "12AM", 12 gives "12PM", 15 gives
            // "3PM".
            hour24 == 0 -> 12
            hour24 > 12 -> hour24 - 12
            else -> hour24
        }
        return "$hour12$suffix"
    }

    private fun bindStat(
        sheet: View,
        id: Int,
        value: String,
        label: String,
    ) {
        val col = sheet.findViewById<View>(id)
        col.findViewById<TextView>(R.id.tv_stat_value).text = value
        col.findViewById<TextView>(R.id.tv_stat_label).text = label
    }

    /** Formatted helpers. */
    private fun percent(v: Float): String = String.format(Locale.getDefault(), "%.0f%%", v)
    private fun oneDecimal(v: Float): String = String.format(Locale.getDefault(), "%.1f", v)

    /** Hour label for the peak UV value. Returns "—" when no timestamp exists at the peak. */
    private fun peakHourLabel(times: List<String>, values: List<Float>): String {
        // indexOf finds the first hour holding the maximum. Values and times are parallel, so the
        // same index gives its timestamp.
        val idx = values.indexOf(values.max())
        val iso = times.getOrNull(idx) ?: return PLACEHOLDER
        return hourLabel(iso)
    }

    /** Advice buckets for humidity. */
    private fun humidityAdvice(v: Float): Int = when {
        // Humidity readings are percent: 29.9 is dry, 60 is humid, 80 and above is muggy.
        v < 30f -> R.string.wx_humidity_dry
        v < 60f -> R.string.wx_humidity_comfortable
        v < 80f -> R.string.wx_humidity_humid
        else -> R.string.wx_humidity_muggy
    }

    /** Advice buckets for UV. */
    private fun uvAdvice(v: Float): Int = when {
        // Thresholds are exclusive upper bounds: 2.9 is low, 3.0 is moderate, 11.0 and above is
        // extreme.
        v < 3f -> R.string.wx_uv_advice_low
        v < 6f -> R.string.wx_uv_advice_moderate
        v < 8f -> R.string.wx_uv_advice_high
        v < 11f -> R.string.wx_uv_advice_very_high
        else -> R.string.wx_uv_advice_extreme
    }

    /**
     * Maps a UV reading to the band colour (good / fair / poor / bad) used for
     * the dot on each hourly column.
     */
    private fun uvBandColor(v: Float): Int = when {
        // There are four colour bands against five advice buckets. Very high and extreme both map
        // to the "bad" colour, from 8 upward.
        v < 3f -> R.color.wx_aqi_good
        v < 6f -> R.color.wx_aqi_fair
        v < 8f -> R.color.wx_aqi_poor
        else -> R.color.wx_aqi_bad
    }
}

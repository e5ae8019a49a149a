/*
 * Reads two timestamped histories from shared preferences in onCreate, trims them to one day, and
 * writes them back in onPause. While the screen is visible, the pressure sensor feeds
 * showPressure, and the compass sensor wrapper feeds the magnetic, reliability and disturbance
 * views. showPressure updates the altitude, samples the pressure history at most once a minute and
 * derives the trend text from it. A disturbance is added only when the warning flag turns on, and
 * showReliability combines that flag with the latest accuracy level. Both sensor listeners are
 * registered in onResume and removed in onPause.
 */
package compass.flashlight.speedometer.tools

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.utils.CompassSensorManager
import dashboard.TimestampedReading
import java.util.Date

/**
 * Environmental dashboard: air pressure with the barometric altitude it gives (standard
 * atmosphere), the pressure trend over the last three hours, the magnetic field with the
 * compass's reliability (magnetometer accuracy and interference), and the history of magnetic
 * disturbances. The pressure and disturbance histories cover the last day and are kept across
 * visits.
 */
class EnvironmentalDashboardActivity : BaseLocaleActivity(), SensorEventListener {

    private lateinit var sensorManager: SensorManager
    private var pressureSensor: Sensor? = null
    private lateinit var compassSensors: CompassSensorManager

    private lateinit var tvPressure: TextView
    private lateinit var tvAltitude: TextView
    private lateinit var tvTrend: TextView
    private lateinit var tvMagnetic: TextView
    private lateinit var tvReliability: TextView
    private lateinit var tvDisturbanceCount: TextView
    private lateinit var disturbanceList: LinearLayout

    /**
     * Readings are appended with the current time, so the list stays oldest first; trendText
     * depends on that order.
     */
    private val pressureHistory = ArrayList<TimestampedReading>()
    private val disturbances = ArrayList<TimestampedReading>()
    /**
     * -1 means no accuracy report has arrived yet, which showReliability shows as unknown unless
     * interference is set.
     */
    private var accuracy = -1
    /**
     * Holds the previous warning state so the next callback can tell a new disturbance episode
     * from one that continues.
     */
    private var interference = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_environmental_dashboard)
        tvPressure = findViewById(R.id.tv_env_pressure)
        tvAltitude = findViewById(R.id.tv_env_altitude)
        tvTrend = findViewById(R.id.tv_env_trend)
        tvMagnetic = findViewById(R.id.tv_env_magnetic)
        tvReliability = findViewById(R.id.tv_env_reliability)
        tvDisturbanceCount = findViewById(R.id.tv_env_disturbance_count)
        disturbanceList = findViewById(R.id.layout_env_disturbances)
        findViewById<View>(R.id.btn_env_back).setOnClickListener { finish() }

        val prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // readHistory only appends, and a missing key gives null, which leaves the list empty.
        readHistory(prefs.getString(KEY_PRESSURE, null), pressureHistory)
        readHistory(prefs.getString(KEY_DISTURBANCES, null), disturbances)
        val now = System.currentTimeMillis()
        // Drops entries from earlier visits that are now more than a day old.
        prune(pressureHistory, now)
        prune(disturbances, now)

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
        // With no pressure sensor these placeholders stay, because onResume registers nothing for
        // pressure.
        if (pressureSensor == null) {
            tvPressure.setText(R.string.env_no_pressure_sensor)
            tvAltitude.text = "--"
            tvTrend.text = "--"
        }

        compassSensors = CompassSensorManager(this)
        compassSensors.setListener(object : CompassSensorManager.Listener {
            override fun onMagneticField(fieldStrength: Float) {
                tvMagnetic.text = getString(R.string.env_magnetic_value, fieldStrength)
            }

            override fun onFieldQuality(showWarning: Boolean, fieldStrength: Float) {
                // A disturbance is recorded when the field leaves the Earth's usual range, once
                // per episode.
                if (showWarning && !interference) {
                    disturbances.add(TimestampedReading(System.currentTimeMillis(), fieldStrength))
                    prune(disturbances, System.currentTimeMillis())
                    showDisturbances()
                }
                // This is set after the check, so a warning that stays on adds nothing more; once
                // it turns off, the next warning starts a new episode.
                interference = showWarning
                showReliability()
            }

            override fun onAccuracy(level: Int) {
                accuracy = level
                showReliability()
            }
        })
        showReliability()
        showDisturbances()
    }

    override fun onResume() {
        super.onResume()
        pressureSensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        compassSensors.start()
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
        compassSensors.stop()
        // apply writes in the background; each history is stored as "time:value" pairs joined by
        // ';'.
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_PRESSURE, writeHistory(pressureHistory))
            .putString(KEY_DISTURBANCES, writeHistory(disturbances))
            .apply()
    }

    override fun onSensorChanged(event: SensorEvent) {
        // For TYPE_PRESSURE, values[0] is the air pressure in hPa.
        if (event.sensor.type == Sensor.TYPE_PRESSURE) showPressure(event.values[0], System.currentTimeMillis())
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    private fun showPressure(hPa: Float, now: Long) {
        tvPressure.text = getString(R.string.env_pressure_value, hPa)
        // Uses 1013.25 hPa at sea level, so 1013.25 gives 0 m and 1000 hPa gives about 111 m.
        val altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, hPa)
        tvAltitude.text = getString(R.string.env_altitude_value, altitude)
        // One reading a minute is enough for the trend.
        val last = pressureHistory.lastOrNull()
        // If the last stored reading is at 60 000 ms, a reading at 100 000 is skipped and one at
        // 120 000 is stored.
        if (last == null || now - last.timestamp >= SAMPLE_INTERVAL_MS) pressureHistory.add(TimestampedReading(now, hPa))
        prune(pressureHistory, now)
        tvTrend.text = trendText(hPa, now)
    }

    /**
     * The change from the oldest reading of the last three hours to now: rising or falling from
     * 1 hPa on, else steady. Under half an hour of readings is too short to tell.
     */
    private fun trendText(hPa: Float, now: Long): String {
        // On the oldest-first list this finds the oldest reading at most three hours old; with
        // readings every minute for four hours, that is the one from three hours ago.
        val oldest = pressureHistory.firstOrNull { now - it.timestamp <= TREND_WINDOW_MS }
        // A window that starts less than 30 minutes back, including a first reading just stored,
        // is too short to judge.
        if (oldest == null || now - oldest.timestamp < MIN_TREND_SPAN_MS) return getString(R.string.env_trend_collecting)
        // For example, 1012.4 now against 1013.6 gives -1.2, which is falling, while -0.5 is
        // steady.
        val change = hPa - oldest.value
        return when {
            change >= TREND_THRESHOLD_HPA -> getString(R.string.env_trend_rising, change)
            change <= -TREND_THRESHOLD_HPA -> getString(R.string.env_trend_falling, change)
            else -> getString(R.string.env_trend_steady, change)
        }
    }

    private fun showReliability() {
        tvReliability.setText(
            when {
                // Order matters: interference outranks every accuracy level, and unknown is shown
                // only when neither has been reported.
                accuracy < 0 && !interference -> R.string.env_reliability_unknown
                // SENSOR_STATUS_UNRELIABLE (0) and LOW (1) count as poor, MEDIUM (2) as fair, and
                // HIGH (3) as good.
                interference || accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_LOW -> R.string.env_reliability_poor
                accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> R.string.env_reliability_fair
                else -> R.string.env_reliability_good
            }
        )
    }

    /** The count of the last day's disturbances and the latest few, newest first. */
    private fun showDisturbances() {
        tvDisturbanceCount.text = getString(R.string.env_disturbance_count, disturbances.size)
        // The list is rebuilt from scratch on every call, so repeated calls don't stack rows.
        disturbanceList.removeAllViews()
        val timeFormat = DateFormat.getTimeFormat(this)
        // asReversed gives a reversed view over the time-ordered list, so take picks the five
        // newest.
        disturbances.asReversed().take(SHOWN_DISTURBANCES).forEach { reading ->
            disturbanceList.addView(TextView(this).apply {
                text = getString(R.string.env_disturbance_item, timeFormat.format(Date(reading.timestamp)), reading.value)
                setTextColor(getColor(R.color.compass_text_secondary))
            })
        }
    }

    companion object {
        /**
         * Read by the merged query lambda next to the histories' one-day age rule
         * (app.database.schema.ProjectQueryFunction); it carries no value.
         */
        const val initMarker = 0

        private const val PREFS = "environmental_dashboard"
        private const val KEY_PRESSURE = "pressure_history"
        private const val KEY_DISTURBANCES = "disturbance_history"
        private const val DAY_MS = 86_400_000L
        private const val SAMPLE_INTERVAL_MS = 60_000L
        /**
         * Three hours is 10 800 000 ms.
         */
        private const val TREND_WINDOW_MS = 3 * 3_600_000L
        private const val MIN_TREND_SPAN_MS = 30 * 60_000L
        private const val TREND_THRESHOLD_HPA = 1.0f
        private const val SHOWN_DISTURBANCES = 5

        /** Drops the readings taken more than a day before [now]. */
        private fun prune(history: MutableList<TimestampedReading>, now: Long) {
            // The test is strict, so a reading exactly one day old is still kept.
            history.removeAll { now - it.timestamp > DAY_MS }
        }

        private fun readHistory(stored: String?, into: MutableList<TimestampedReading>) {
            // Malformed entries are skipped one by one; "5000:1013.2;x:1" adds a single reading.
            stored?.split(';')?.forEach { entry ->
                val parts = entry.split(':')
                val time = parts.getOrNull(0)?.toLongOrNull()
                val value = parts.getOrNull(1)?.toFloatOrNull()
                if (time != null && value != null) into.add(TimestampedReading(time, value))
            }
        }

        /**
         * Float's text form reads back through toFloatOrNull in readHistory.
         */
        private fun writeHistory(history: List<TimestampedReading>): String =
            history.joinToString(";") { "${it.timestamp}:${it.value}" }
    }
}

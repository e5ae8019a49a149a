/*
 * Keeps one DashboardState in LiveData and replaces it with a modified copy of the current value
 * whenever an input changes. At construction it sets the greeting and date, restores sun, moon and
 * fact data from the last coordinates saved in shared preferences, and starts a once-a-minute
 * refresh loop. A location update recomputes sun, moon and fact data on Dispatchers.Default and
 * publishes the result on the main thread. Heading, weather, pressure and city callbacks each
 * patch only their own fields, and onCleared cancels both jobs.
 */
package compass.flashlight.speedometer.presentation.home.viewmodel

import android.app.Application
import android.content.Context
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import compass.flashlight.speedometer.utils.SunMoonCalculator.computeEarthFact
import compass.flashlight.speedometer.utils.SunMoonCalculator.computeMoonData
import compass.flashlight.speedometer.utils.SunMoonCalculator.computeSunData
import compass.flashlight.speedometer.utils.SunMoonCalculator.getFormattedDate
import compass.flashlight.speedometer.utils.SunMoonCalculator.getGreeting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.weather.DashboardState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Seeded with a default DashboardState, so value is non-null from the start and the null
     * guards in the callbacks do not skip updates in practice.
     */
    private val _state = MutableLiveData(DashboardState())
    val state: LiveData<DashboardState> get() = _state

    /**
     * Holds the latest location computation so that a newer location can cancel an older one
     * before it publishes.
     */
    private var sunMoonJob: Job? = null
    private var countdownJob: Job? = null
    private val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    /**
     * Formats epoch millis as 12-hour clock text, for example 18:05 becomes "6:05 PM". Every use
     * below runs inside a main-thread block.
     */
    private val timeFmt   = SimpleDateFormat("h:mm a",     Locale.US)

    /**
     * Order matters: the greeting is written synchronously first, the saved-location load only
     * launches a coroutine, and the ticker's first refresh waits a full minute.
     */
    init {
        updateGreeting()
        loadSavedLocationData()
        startCountdownTicker()
    }

    private fun loadSavedLocationData() {
        val prefs = getApplication<Application>().getSharedPreferences("compass_prefs", Context.MODE_PRIVATE)
        // Coordinates are stored as floats, so restored values carry only float precision.
        val lat = prefs.getFloat("last_lat", 0f).toDouble()
        val lng = prefs.getFloat("last_lng", 0f).toDouble()
        // A saved pair of exactly (0, 0) is treated as no saved location, and the state keeps its
        // defaults until onLocationUpdate runs.
        if (lat == 0.0 && lng == 0.0) return

        viewModelScope.launch(Dispatchers.Default) {
            val sun   = computeSunData(lat, lng)
            val moon  = computeMoonData(lat, lng)
            val fact  = computeEarthFact(lat, lng)

            // Splits total daylight minutes, for example 745 becomes 12 and 25, shown as "12h
            // 25m".
            val dh = sun.daylightMinutes / 60
            val dm =  sun.daylightMinutes % 60
            val now = System.currentTimeMillis()
            // Whole hours and truncated minutes until sunset, for example 5,400,000 ms gives "1h
            // 30m left". From sunset onward it shows "Set".
            val countdown = if (now < sun.sunsetMillis) {
                val rem = sun.sunsetMillis - now
                "${rem / 3600000}h ${(rem % 3600000) / 60000}m left"
            } else "Set"

            // The snapshot is taken on the background thread before switching, and the new state
            // is a copy of it.
            val current = _state.value ?: DashboardState()
            // LiveData.setValue must be called on the main thread, so the copy is published inside
            // Dispatchers.Main.
            withContext(Dispatchers.Main) {
                _state.value = current.copy(
                    sunriseFormatted    = timeFmt.format(Date(sun.sunriseMillis)),
                    sunsetFormatted     = timeFmt.format(Date(sun.sunsetMillis)),
                    goldenHourFormatted = timeFmt.format(Date(sun.goldenHourStartMillis)),
                    sunsetCountdown     = countdown,
                    daylightFormatted   = "${dh}h ${dm}m",
                    daylightPercent     = sun.daylightProgressPercent,
                    sunAltitude         = sun.sunAltitude.toFloat(),
                    sunArcProgress      = sun.daylightProgressPercent / 100f,
                    latitude            = lat,
                    longitude           = lng,
                    moonPhaseName       = moon.phaseName,
                    moonIllumination    = moon.illuminationPercent,
                    moonriseFormatted   = moon.moonriseMillis?.let { timeFmt.format(Date(it)) } ?: "--",
                    moonsetFormatted    = moon.moonsetMillis?.let  { timeFmt.format(Date(it)) } ?: "--",
                    daysToNewMoon       = moon.daysToNewMoon,
                    moonPhaseAngle      = moon.phaseAngle.toFloat(),
                    earthFactText       = fact.factText
                )
            }
        }
    }

    // Refresh countdown and greeting every minute
    private fun startCountdownTicker() {
        // viewModelScope dispatches on the main thread, so the direct state writes in this loop
        // are allowed.
        countdownJob = viewModelScope.launch {
            while (isActive) {
                // The delay comes first, so the first refresh happens one minute after creation.
                delay(60_000L)
                updateGreeting()
                val current = _state.value ?: continue
                // A latitude of exactly 0.0 counts as no location yet, and the longitude is not
                // checked.
                if (current.latitude == 0.0) continue
                // Solar and fact calculations run off the main thread, and the loop resumes on
                // main afterwards.
                val sun = withContext(Dispatchers.Default) { computeSunData(current.latitude, current.longitude) }
                val fact = withContext(Dispatchers.Default) { computeEarthFact(current.latitude, current.longitude) }
                val now = System.currentTimeMillis()
                val countdown = if (now < sun.sunsetMillis) {
                    val rem = sun.sunsetMillis - now
                    "${rem / 3600000}h ${(rem % 3600000) / 60000}m left"
                } else "Set"
                // Only the time-dependent fields are refreshed, while sunrise, sunset and moon
                // text keep their last values.
                _state.value = current.copy(
                    sunsetCountdown     = countdown,
                    daylightPercent     = sun.daylightProgressPercent,
                    sunArcProgress      = sun.daylightProgressPercent / 100f,
                    earthFactText       = fact.factText
                )
            }
        }
    }

    /**
     * Called from init and from the ticker, both on the main thread, so it writes the value
     * directly.
     */
    private fun updateGreeting() {
        val current = _state.value ?: DashboardState()
        _state.value = current.copy(
            greeting      = getGreeting(getApplication()),
            dateFormatted = getFormattedDate()
        )
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is also cancelled when the ViewModel is cleared, so these calls only
        // cancel the jobs earlier within the same teardown.
        sunMoonJob?.cancel()
        countdownJob?.cancel()
    }

    // ── Called on compass reading ────────────────────────────
    fun onHeadingUpdate(heading: Float, cardinal: String) {
        // Replaces only heading and cardinal, leaving all other fields as they were.
        val current = _state.value ?: return
        _state.value = current.copy(heading = heading, cardinal = cardinal)
    }

    // ── Called on location update ────────────────────────────
    fun onLocationUpdate(location: Location) {
        // Cancels any unfinished earlier computation. withContext checks for cancellation on
        // entry, so a superseded job that reaches the publish step does not overwrite newer data.
        sunMoonJob?.cancel()
        sunMoonJob = viewModelScope.launch(Dispatchers.Default) {
            val lat = location.latitude
            val lng = location.longitude

            // Compute everything off main thread
            val sun  = computeSunData(lat, lng)
            val moon = computeMoonData(lat, lng)
            val fact = computeEarthFact(lat, lng)

            val dh  = sun.daylightMinutes / 60
            val dm  = sun.daylightMinutes % 60
            val now = System.currentTimeMillis()
            val countdown = if (now < sun.sunsetMillis) {
                val rem = sun.sunsetMillis - now
                "${rem / 3600000}h ${(rem % 3600000) / 60000}m left"
            } else "Set"

            val current = _state.value ?: DashboardState()

            withContext(Dispatchers.Main) {
                // Altitude is taken from the fix only when it has one. Otherwise the previous
                // altitude is kept. Moon rise and set show "--" when no time is returned.
                _state.value = current.copy(
                    // Sun
                    sunriseFormatted    = timeFmt.format(Date(sun.sunriseMillis)),
                    sunsetFormatted     = timeFmt.format(Date(sun.sunsetMillis)),
                    goldenHourFormatted = timeFmt.format(Date(sun.goldenHourStartMillis)),
                    sunsetCountdown     = countdown,
                    daylightFormatted   = "${dh}h ${dm}m",
                    daylightPercent     = sun.daylightProgressPercent,
                    sunAltitude         = sun.sunAltitude.toFloat(),
                    sunArcProgress      = sun.daylightProgressPercent.let { it/100f },
                    altitudeMeters      = if (location.hasAltitude()) location.altitude.toFloat() else current.altitudeMeters,

                    // Coordinates
                    latitude            = lat,
                    longitude           = lng,

                    // Moon
                    moonPhaseName       = moon.phaseName,
                    moonIllumination    = moon.illuminationPercent,
                    moonriseFormatted   = moon.moonriseMillis?.let { timeFmt.format(Date(it)) } ?: "--",
                    moonsetFormatted    = moon.moonsetMillis?.let  { timeFmt.format(Date(it)) } ?: "--",
                    daysToNewMoon       = moon.daysToNewMoon,
                    moonPhaseAngle      = moon.phaseAngle.toFloat(),

                    // Fun fact
                    earthFactText       = fact.factText
                )
            }
        }
    }

    // ── Called when weather data loaded ──────────────────────
    fun onWeatherUpdate(weatherCode: Int, description: String) {
        // Stores the weather code and description exactly as given.
        val current = _state.value ?: return
        _state.value = current.copy(weatherCode = weatherCode, weatherDescription = description)
    }

    // ── Called when pressure updates ─────────────────────────
    fun onPressureUpdate(pressure: Float, pressureLabel: String) {
        // The label is stored as pressureTrend alongside the hPa value.
        val current = _state.value ?: return
        _state.value = current.copy(pressureHpa = pressure, pressureTrend = pressureLabel)
    }

    // ── Called when the city name is resolved ────────────────
    fun onCityResolved(cityName: String) {
        // Replaces only cityName, independent of the coordinate-based fields.
        val current = _state.value ?: return
        _state.value = current.copy(cityName = cityName)
    }
}

package app.weather

/**
 * Complete state for the Dashboard screen.
 */
data class DashboardState(
    // ── Header ──
    val greeting: String = "Good Morning",
    val dateFormatted: String = "",
    val cityName: String = "",

    // ── Today's Timeline ──
    val sunriseFormatted: String = "--",
    val sunsetFormatted: String = "--",
    val goldenHourFormatted: String = "--",
    val sunsetCountdown: String = "",
    val daylightFormatted: String = "--",
    val daylightPercent: Int = 0,

    // ── Sun Arc ──
    val sunAltitude: Float = 0f,
    val sunArcProgress: Float = 0f,

    // ── Altitude & Compass ──
    val heading: Float = 0f,
    val cardinal: String = "--",
    val altitudeMeters: Float = 0f,
    val altitudeChangeToday: Float = 0f,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,

    // ── Moon ──
    val moonPhaseName: String = "",
    val moonIllumination: Int = 0,
    val moonriseFormatted: String = "",
    val moonsetFormatted: String = "",
    val daysToNewMoon: Int = 0,
    val moonPhaseAngle: Float = 0f,

    // ── Sky Event ──
    val skyEventText: String = "",
    val earthFactText: String = "",

    // ── Weather ──
    val temperatureCelsius: Int? = null,
    val weatherIcon: String = "sunny",
    val weatherCode: Int = 0,
    val weatherDescription: String = "",
    val pressureHpa: Float? = null,
    val pressureTrend: String = ""
)

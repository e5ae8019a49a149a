/*
 * Computes today's blue-hour and golden-hour windows for a location, as local minutes of the day,
 * and places the current clock time in one of those light phases. getWindows turns the current
 * date into a Julian day and derives the equation of time, solar noon and declination from it. It
 * then asks minutesForAltitude for the morning and evening crossings of the -6°, -4° and 6° sun
 * altitudes. getCurrentPhase rebuilds those windows on every call and tests the current minute
 * against them in a fixed order. Any window edge can be NaN when the sun never reaches that
 * altitude, and the helpers treat NaN as no such window.
 */
package compass.flashlight.speedometer.utils

import java.util.Calendar
import java.util.TimeZone
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tan

object GoldenHourUtils {

    /**
     * Values are local minutes after midnight; they can be fractional, NaN, or fall below 0 or
     * past 1440, because nothing here wraps them.
     */
    data class GoldenHourWindows(
        val morningBlueStart: Double,
        val morningBlueEnd: Double,
        val morningGoldenStart: Double,
        val morningGoldenEnd: Double,
        val eveningGoldenStart: Double,
        val eveningGoldenEnd: Double,
        val eveningBlueStart: Double,
        val eveningBlueEnd: Double
    )

    /**
     * minutesUntilNext is Int.MAX_VALUE and nextPhaseName shows "--:--" when the target edge is
     * NaN.
     */
    data class CurrentPhase(
        val phase: LightPhase,
        val minutesUntilNext: Int,
        val nextPhaseName: String,
        val label: String,
        val hexColor: String
    )

    enum class LightPhase {
        NIGHT, MORNING_BLUE_HOUR, MORNING_GOLDEN_HOUR,
        DAYLIGHT, EVENING_GOLDEN_HOUR, EVENING_BLUE_HOUR
    }

    fun getWindows(latitude: Double, longitude: Double): GoldenHourWindows {
        val calendar = Calendar.getInstance()
        val julianDay = toJulianDay(calendar)
        // Offset in hours for this instant, including daylight saving; a +5:30 zone gives 5.5.
        val tzOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000.0

        val eqTime = equationOfTime(julianDay)
        // Subtracts 4 minutes per degree east and the equation of time, then adds the zone offset;
        // longitude 15, eqTime 0 and offset 1 give 720 - 60 + 60 = 720, which is 12:00.
        val solarNoon = 720.0 - 4.0 * longitude - eqTime + tzOffset * 60.0
        val declination = sunDeclination(julianDay)

        // Neighbouring windows share the -4° crossing, so blue hour ends exactly where golden hour
        // starts.
        return GoldenHourWindows(
            morningBlueStart    = minutesForAltitude(latitude, declination, solarNoon, -6.0, rising = true),
            morningBlueEnd      = minutesForAltitude(latitude, declination, solarNoon, -4.0, rising = true),
            morningGoldenStart  = minutesForAltitude(latitude, declination, solarNoon, -4.0, rising = true),
            morningGoldenEnd    = minutesForAltitude(latitude, declination, solarNoon,  6.0, rising = true),
            eveningGoldenStart  = minutesForAltitude(latitude, declination, solarNoon,  6.0, rising = false),
            eveningGoldenEnd    = minutesForAltitude(latitude, declination, solarNoon, -4.0, rising = false),
            eveningBlueStart    = minutesForAltitude(latitude, declination, solarNoon, -4.0, rising = false),
            eveningBlueEnd      = minutesForAltitude(latitude, declination, solarNoon, -6.0, rising = false)
        )
    }

    fun getCurrentPhase(latitude: Double, longitude: Double): CurrentPhase {
        val windows = getWindows(latitude, longitude)
        val cal = Calendar.getInstance()
        // Seconds are dropped, so the time is compared as a whole minute.
        val nowMin = cal.get(Calendar.HOUR_OF_DAY) * 60.0 + cal.get(Calendar.MINUTE)

        // The four windows are tested first; after that, night covers only times before the
        // morning blue start or from the evening blue end on, and any other time counts as
        // daylight.
        return when {
            nowMin.inRange(windows.morningBlueStart, windows.morningBlueEnd) ->
                CurrentPhase(
                    LightPhase.MORNING_BLUE_HOUR,
                    minutesUntil(nowMin, windows.morningGoldenStart),
                    "Golden Hour at " + formatTime(windows.morningGoldenStart),
                    "🔵 Morning Blue Hour",
                    "#4A90D9"
                )
            nowMin.inRange(windows.morningGoldenStart, windows.morningGoldenEnd) ->
                CurrentPhase(
                    LightPhase.MORNING_GOLDEN_HOUR,
                    minutesUntil(nowMin, windows.morningGoldenEnd),
                    "Ends at " + formatTime(windows.morningGoldenEnd),
                    "🌅 Morning Golden Hour",
                    "#FFB347"
                )
            nowMin.inRange(windows.eveningGoldenStart, windows.eveningGoldenEnd) ->
                CurrentPhase(
                    LightPhase.EVENING_GOLDEN_HOUR,
                    minutesUntil(nowMin, windows.eveningGoldenEnd),
                    "Ends at " + formatTime(windows.eveningGoldenEnd),
                    "🌇 Evening Golden Hour",
                    "#FF8C00"
                )
            nowMin.inRange(windows.eveningBlueStart, windows.eveningBlueEnd) ->
                CurrentPhase(
                    LightPhase.EVENING_BLUE_HOUR,
                    minutesUntil(nowMin, windows.eveningBlueEnd),
                    "Ends at " + formatTime(windows.eveningBlueEnd),
                    "🌆 Evening Blue Hour",
                    "#5B7FA6"
                )
            // safeMin turns a NaN start into negative infinity so that test is false, and a
            // comparison with a NaN eveningBlueEnd is false as well.
            nowMin < windows.morningBlueStart.safeMin() || nowMin >= windows.eveningBlueEnd ->
                CurrentPhase(
                    LightPhase.NIGHT,
                    minutesUntil(nowMin, windows.morningBlueStart),
                    "Blue Hour at " + formatTime(windows.morningBlueStart),
                    "🌙 Night",
                    "#1A1A2E"
                )
            else ->
                CurrentPhase(
                    LightPhase.DAYLIGHT,
                    minutesUntil(nowMin, windows.eveningGoldenStart),
                    "Golden Hour at " + formatTime(windows.eveningGoldenStart),
                    "☀️ Daylight",
                    "#87CEEB"
                )
        }
    }

    // ── Solar Calculations ─────────────────────────────────────────────

    /** The equation of time in minutes for a Julian day. */
    fun equationOfTime(julianDay: Double): Double {
        // t counts Julian centuries from the J2000.0 epoch, 2451545.0.
        val t = (julianDay - 2451545.0) / 36525.0
        val e  = 0.016708634 - t * (0.000042037 + 0.0000001267 * t)
        val m  = Math.toRadians(357.52911 + t * (35999.05029 - 0.0001537 * t))
        val l0 = Math.toRadians((280.46646 + t * (36000.76983 + 0.0003032 * t)) % 360)
        // y is tan² of half the obliquity of the ecliptic, with the obliquity in degrees and a
        // term in the 125.04° angle added.
        val y  = tan(Math.toRadians(23.0 + 26.0 / 60.0 +
                (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 3600.0 +
                0.00256 * cos(Math.toRadians(125.04 - 1934.136 * t))) / 2.0).pow(2)
        val eqTime = y * sin(2 * l0) - 2.0 * e * sin(m) +
                4.0 * e * y * sin(m) * cos(2 * l0) -
                0.5 * y * y * sin(4 * l0) -
                1.25 * e * e * sin(2 * m)
        // Converts radians to degrees, then to minutes at 4 minutes per degree of Earth rotation.
        return Math.toDegrees(eqTime) * 4.0
    }

    private fun sunDeclination(julianDay: Double): Double {
        val t  = (julianDay - 2451545.0) / 36525.0
        val m  = Math.toRadians(357.52911 + t * (35999.05029 - 0.0001537 * t))
        val e  = 23.439 + 0.00256 * cos(Math.toRadians(125.04 - 1934.136 * t))
        val c  = sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t)) +
                sin(2 * m) * (0.019993 - 0.000101 * t)
        val l0 = 280.46646 + t * 36000.76983 + c
        val om = Math.toRadians(125.04 - 1934.136 * t)
        val oL = l0 - 0.00569 - 0.00478 * sin(om)
        // Declination is asin(sin obliquity × sin apparent longitude), returned in degrees.
        return Math.toDegrees(asin(sin(Math.toRadians(e)) * sin(Math.toRadians(oL))))
    }

    // Local minute of the day at which the sun passes the given altitude; NaN if it never does.
    private fun minutesForAltitude(
        lat: Double, decl: Double, solarNoon: Double, altitude: Double, rising: Boolean
    ): Double {
        val latR = Math.toRadians(lat)
        val decR = Math.toRadians(decl)
        val altR = Math.toRadians(altitude)

        // Cosine of the hour angle at which the sun sits at the given altitude for this latitude
        // and declination.
        val cosHa = (sin(altR) - sin(latR) * sin(decR)) / (cos(latR) * cos(decR))

        // A value outside [-1, 1] means the sun stays above or below that altitude all day.
        if (cosHa > 1.0 || cosHa < -1.0) return Double.NaN

        // An hour angle of 90° gives 360 minutes, so a rising crossing with solar noon at 720
        // falls at 360, which is 06:00.
        val haMinutes = Math.toDegrees(acos(cosHa)) * 4.0

        return if (rising) solarNoon - haMinutes else solarNoon + haMinutes
    }

    // ── Utility ────────────────────────────────────────────────────────

    private fun toJulianDay(calendar: Calendar): Double {
        val y = calendar.get(Calendar.YEAR)
        val m = calendar.get(Calendar.MONTH) + 1
        val d = calendar.get(Calendar.DAY_OF_MONTH)
        // Integer division makes a equal 1 only for January and February, which are then counted
        // as months 13 and 14 of the year before; 1 Jan 2000 works out to 2451545.
        val a = (14 - m) / 12
        val yy = y + 4800 - a
        val mm = m + 12 * a - 3
        return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045.0
    }

    /**
     * The range is half-open and has no edge when either bound is NaN, so a shared boundary minute
     * belongs to only the later window.
     */
    private fun Double.inRange(start: Double, end: Double) =
        !start.isNaN() && !end.isNaN() && this >= start && this < end

    private fun Double.safeMin(): Double {
        val v = this
        return if (v.isNaN()) Double.NEGATIVE_INFINITY else v
    }

    private fun minutesUntil(now: Double, target: Double): Int {
        // Int.MAX_VALUE marks a target that does not exist today.
        if (target.isNaN()) return Int.MAX_VALUE
        val diff = target - now
        // toInt truncates, so 12.9 minutes becomes 12.
        return if (diff < 0.0) (diff + 1440.0).toInt() else diff.toInt()
    }

    private fun formatTime(minutesOfDay: Double): String {
        if (minutesOfDay.isNaN()) return "--:--"
        // Wraps any value into one day: -30 becomes 1410 (23:30) and 1500 becomes 60 (01:00), with
        // the fraction of a minute dropped.
        val total = ((minutesOfDay % 1440 + 1440).toInt()) % 1440
        val h = total / 60
        val m = total % 60
        return "%02d:%02d".format(h, m)
    }
}

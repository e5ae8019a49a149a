package compass.flashlight.speedometer.utils

import android.content.Context
import compass.flashlight.speedometer.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Sun and moon for the home dashboard and the sky tab, for today's local date at a position.
 *
 * Sunrise, sunset, the sun's altitude and azimuth follow the NOAA solar calculator; the evening
 * golden hour comes from [GoldenHourUtils]. The moon uses the low-precision lunar formulas (mean
 * elements with the main periodic terms, about a degree of accuracy), with rise and set found by
 * stepping its altitude through the day.
 */
object SunMoonCalculator {

    data class SunData(
        val sunriseMillis: Long,
        val sunsetMillis: Long,
        /** Start of the evening golden hour (sun at 6° above the horizon). */
        val goldenHourStartMillis: Long,
        val daylightMinutes: Int,
        /** Share of today's daylight already gone, 0 before sunrise to 100 after sunset. */
        val daylightProgressPercent: Int,
        /** Degrees above the horizon now, negative below. */
        val sunAltitude: Double,
        /** Degrees clockwise from north now. */
        val sunAzimuth: Double
    )

    data class MoonData(
        val phaseName: String,
        val phaseNameRes: Int,
        val illuminationPercent: Int,
        /** Null when the moon does not rise (or set) on today's local date. */
        val moonriseMillis: Long?,
        val moonsetMillis: Long?,
        val daysToNewMoon: Int,
        val daysToFullMoon: Int,
        /** Position in the lunar cycle in degrees: 0 new, 90 first quarter, 180 full, 270 last quarter. */
        val phaseAngle: Double,
        /** Degrees clockwise from north now. */
        val moonAzimuth: Double
    )

    data class EarthFact(val factText: String)

    /**
     * Degrees times RAD give radians; radians divided by RAD give degrees.
     */
    private const val RAD = PI / 180.0
    private const val DAY_MS = 86_400_000L
    /**
     * Julian date at millisecond 0 of Unix time, so julian(millis) is days since then plus this.
     */
    private const val J1970 = 2440587.5
    /**
     * Julian date of the J2000.0 epoch, the origin of the solar and lunar series below.
     */
    private const val J2000 = 2451545.0
    /**
     * Mean length of the lunar phase cycle, in days.
     */
    private const val SYNODIC_MONTH = 29.530588853
    /** Earth's equatorial surface speed from its rotation, in km/h. */
    private const val EQUATOR_SPEED_KMH = 1674.4

    /**
     * Same order as PHASE_RES: index 0 is New Moon, each step 45° further through the cycle.
     */
    private val PHASE_NAMES = arrayOf(
        "New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
        "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"
    )
    private val PHASE_RES = intArrayOf(
        R.string.sun_moon_phase_new, R.string.sun_moon_phase_waxing_crescent,
        R.string.sun_moon_phase_first_quarter, R.string.sun_moon_phase_waxing_gibbous,
        R.string.sun_moon_phase_full, R.string.sun_moon_phase_waning_gibbous,
        R.string.sun_moon_phase_last_quarter, R.string.sun_moon_phase_waning_crescent
    )

    // ── Sun (NOAA) ─────────────────────────────────────────────────────

    fun computeSunData(latitude: Double, longitude: Double): SunData {
        val now = System.currentTimeMillis()
        // NOAA times are UTC minutes of the day, so they are counted from UTC midnight of today's
        // local date.
        val utcMidnight = utcMidnightOfLocalDate(now)

        // First pass at UTC noon of the date, second pass at the solar noon found by the first.
        var noonMin = 720.0 - 4.0 * longitude - solar(julian(utcMidnight + DAY_MS / 2)).eqTime
        // 720 is UTC noon in minutes and each degree east brings solar noon 4 minutes earlier;
        // e.g. lng 15, eqTime 3 gives 720 - 60 - 3 = 657, 10:57 UTC.
        val s = solar(julian(utcMidnight + (noonMin * 60_000).toLong()))
        noonMin = 720.0 - 4.0 * longitude - s.eqTime

        // Hour angle of sunrise for the standard altitude -0.833° (refraction plus the sun's radius).
        val cosHa = (cos(90.833 * RAD) / (cos(latitude * RAD) * cos(s.declination * RAD))) -
                tan(latitude * RAD) * tan(s.declination * RAD)
        val sunrise: Long
        val sunset: Long
        when {
            // Polar night: the sun stays below the horizon, so no daylight; both events sit at
            // solar noon.
            cosHa > 1.0 -> {
                // Both at solar noon, so daylight is zero.
                sunrise = utcMidnight + (noonMin * 60_000).toLong(); sunset = sunrise
            }
            // Midnight sun: daylight spans the whole local day.
            cosHa < -1.0 -> {
                // Ends a minute before the next local midnight, so both times stay on today's
                // date.
                sunrise = localMidnight(now); sunset = sunrise + DAY_MS - 60_000
            }
            else -> {
                // acos in radians, /RAD to degrees, times 4 because the hour angle moves 1° every
                // 4 minutes.
                val haMin = 4.0 * acos(cosHa) / RAD
                sunrise = utcMidnight + ((noonMin - haMin) * 60_000).toLong()
                sunset = utcMidnight + ((noonMin + haMin) * 60_000).toLong()
            }
        }

        // Evening golden hour from the shared golden-hour windows (local minutes of the day); when
        // the sun never climbs to 6° the hour before sunset is used.
        val goldenMin = GoldenHourUtils.getWindows(latitude, longitude).eveningGoldenStart
        // NaN means the sun never reaches the golden-hour altitude; maxOf keeps the fallback from
        // starting before sunrise on short days.
        val goldenStart = if (goldenMin.isNaN()) maxOf(sunrise, sunset - 3_600_000L)
        else localMidnight(now) + (goldenMin * 60_000).toLong()

        val daylight = sunset - sunrise
        // Zero daylight reads 0 and is never divided by; the Long product (now - sunrise) * 100 is
        // exact before dividing.
        val progress = when {
            daylight <= 0L || now <= sunrise -> 0
            now >= sunset -> 100
            else -> ((now - sunrise) * 100 / daylight).toInt()
        }

        val (alt, az) = sunPosition(now, latitude, longitude)
        return SunData(
            sunriseMillis = sunrise,
            sunsetMillis = sunset,
            goldenHourStartMillis = goldenStart,
            daylightMinutes = (daylight / 60_000).toInt(),
            daylightProgressPercent = progress,
            sunAltitude = alt,
            sunAzimuth = az
        )
    }

    private class Solar(val declination: Double, val eqTime: Double, val appLongitude: Double)

    /** NOAA: the sun's declination (degrees), the equation of time (minutes) and apparent longitude. */
    private fun solar(jd: Double): Solar {
        /**
         * Julian centuries since J2000, the time variable of the NOAA series.
         */
        val t = (jd - J2000) / 36525.0
        /**
         * mod keeps the mean longitude in 0..360 even for negative t.
         */
        val l0 = (280.46646 + t * (36000.76983 + t * 0.0003032)).mod(360.0)
        val m = 357.52911 + t * (35999.05029 - 0.0001537 * t)
        val e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t)
        val c = sin(m * RAD) * (1.914602 - t * (0.004817 + 0.000014 * t)) +
                sin(2 * m * RAD) * (0.019993 - 0.000101 * t) + sin(3 * m * RAD) * 0.000289
        val trueLong = l0 + c
        val omega = 125.04 - 1934.136 * t
        val appLong = trueLong - 0.00569 - 0.00478 * sin(omega * RAD)
        /**
         * Mean obliquity of the ecliptic in degrees, from 23° 26′ plus a seconds polynomial.
         */
        val meanObliq = 23.0 + (26.0 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60.0) / 60.0
        val obliq = meanObliq + 0.00256 * cos(omega * RAD)
        val decl = asin(sin(obliq * RAD) * sin(appLong * RAD)) / RAD
        /**
         * y is tan²(obliquity/2), a factor of the equation of time.
         */
        val y = tan(obliq * RAD / 2).let { it * it }
        val eq = y * sin(2 * l0 * RAD) - 2 * e * sin(m * RAD) +
                4 * e * y * sin(m * RAD) * cos(2 * l0 * RAD) -
                0.5 * y * y * sin(4 * l0 * RAD) - 1.25 * e * e * sin(2 * m * RAD)
        /**
         * eq comes out in radians; /RAD to degrees and 4 minutes per degree give minutes.
         */
        return Solar(decl, 4.0 * eq / RAD, appLong)
    }

    /** NOAA: altitude (with refraction) and azimuth from north of the sun at [millis]. */
    fun sunPosition(millis: Long, lat: Double, lng: Double): Pair<Double, Double> {
        val s = solar(julian(millis))
        // Long.mod stays non-negative, so times before 1970 still give 0..1440 minutes.
        val utcMin = (millis.mod(DAY_MS)) / 60_000.0
        val trueSolarTime = (utcMin + s.eqTime + 4.0 * lng).mod(1440.0)
        val ha = if (trueSolarTime / 4.0 < 0) trueSolarTime / 4.0 + 180.0 else trueSolarTime / 4.0 - 180.0
        // Clamped because rounding can push the value just past ±1, where acos returns NaN.
        val cosZen = (sin(lat * RAD) * sin(s.declination * RAD) +
                cos(lat * RAD) * cos(s.declination * RAD) * cos(ha * RAD)).coerceIn(-1.0, 1.0)
        val zenith = acos(cosZen) / RAD
        val elevation = 90.0 - zenith
        val azDenom = cos(lat * RAD) * sin(zenith * RAD)
        // At the poles or with the sun overhead the denominator nears zero; azimuth then falls
        // back to due south in the north, due north in the south.
        val azimuth = if (abs(azDenom) > 0.001) {
            val azRad = ((sin(lat * RAD) * cosZen) - sin(s.declination * RAD)) / azDenom
            val a = acos(azRad.coerceIn(-1.0, 1.0)) / RAD
            if (ha > 0) (a + 180.0).mod(360.0) else (540.0 - a).mod(360.0)
        } else if (lat > 0) 180.0 else 0.0
        return (elevation + refraction(elevation)) to azimuth
    }

    /** NOAA's approximate atmospheric refraction, in degrees, for an elevation in degrees. */
    private fun refraction(elevation: Double): Double {
        // Above 85° refraction is negligible and tan grows without bound.
        if (elevation > 85.0) return 0.0
        val te = tan(elevation * RAD)
        val arcSec = when {
            // Three bands: high sun, near the horizon (a polynomial in elevation), and below it.
            elevation > 5.0 -> 58.1 / te - 0.07 / (te * te * te) + 0.000086 / (te * te * te * te * te)
            elevation > -0.575 -> 1735.0 + elevation * (-518.2 + elevation * (103.4 + elevation * (-12.79 + elevation * 0.711)))
            else -> -20.772 / te
        }
        // The bands give arcseconds; 3600 per degree.
        return arcSec / 3600.0
    }

    // ── Moon (low-precision lunar theory) ──────────────────────────────

    fun computeMoonData(latitude: Double, longitude: Double): MoonData {
        val now = System.currentTimeMillis()
        val d = julian(now) - J2000

        // Phase from the elongation of the moon from the sun along the ecliptic.
        val sunLong = solar(julian(now)).appLongitude
        val moon = moonEcliptic(d)
        // 0 at new moon, 180 at full; mod keeps it in 0..360.
        val elongation = (moon.longitude - sunLong).mod(360.0)
        val phase = elongation / 360.0
        // Illuminated fraction from the phase angle (the sun-moon-earth angle).
        val cosElong = cos(moon.latitude * RAD) * cos(elongation * RAD)
        val psi = acos(cosElong.coerceIn(-1.0, 1.0))
        // Mean Earth–sun distance in km.
        val sunDist = 149_598_000.0
        val inc = atan2(sunDist * sin(psi), moon.distance - sunDist * cosElong)
        // Illuminated fraction 0..1: phase angle 0 is fully lit, 180° dark.
        val illumination = (1 + cos(inc)) / 2

        // Eight 45° bands centred on each name; +0.5 rounds, and % 8 wraps the end of the cycle to
        // New Moon. E.g. phase 0.97 gives 8.26, then 8, then 0.
        val index = ((phase * 8) + 0.5).toInt() % 8
        // At exactly new moon the mod gives 0 days, not a full month; e.g. phase 0.25 gives 0.75 ×
        // 29.53 ≈ 22 days.
        val daysToNew = ((1.0 - phase).mod(1.0) * SYNODIC_MONTH).roundToInt()
        // Past full moon it counts to the next cycle's full moon; e.g. phase 0.6 gives 0.9 × 29.53
        // ≈ 27 days.
        val daysToFull = ((0.5 - phase).mod(1.0) * SYNODIC_MONTH).roundToInt()

        val (rise, set) = moonRiseSet(localMidnight(now), latitude, longitude)
        return MoonData(
            phaseName = PHASE_NAMES[index],
            phaseNameRes = PHASE_RES[index],
            illuminationPercent = (illumination * 100).roundToInt(),
            moonriseMillis = rise,
            moonsetMillis = set,
            daysToNewMoon = daysToNew,
            daysToFullMoon = daysToFull,
            phaseAngle = elongation,
            moonAzimuth = moonHorizontal(now, latitude, longitude).second
        )
    }

    private class Ecliptic(val longitude: Double, val latitude: Double, val distance: Double)

    /** The moon's geocentric ecliptic longitude and latitude (degrees) and distance (km), [d] days from J2000. */
    private fun moonEcliptic(d: Double): Ecliptic {
        /**
         * Mean rates in degrees per day; only the largest periodic terms are added below, hence
         * about a degree of accuracy.
         */
        val l = 218.316 + 13.176396 * d      // mean longitude
        val m = 134.963 + 13.064993 * d      // mean anomaly
        val f = 93.272 + 13.229350 * d       // mean distance from the ascending node
        return Ecliptic(
            longitude = (l + 6.289 * sin(m * RAD)).mod(360.0),
            latitude = 5.128 * sin(f * RAD),
            distance = 385_001.0 - 20_905.0 * cos(m * RAD)
        )
    }

    /** The moon's altitude (degrees, with parallax and refraction) and azimuth from north at [millis]. */
    private fun moonHorizontal(millis: Long, lat: Double, lng: Double): Pair<Double, Double> {
        val d = julian(millis) - J2000
        val ecl = moonEcliptic(d)
        val e = 23.4397 * RAD
        val lo = ecl.longitude * RAD
        val b = ecl.latitude * RAD
        // Ecliptic to equatorial right ascension and declination, with a fixed obliquity of
        // 23.4397°.
        val ra = atan2(sin(lo) * cos(e) - tan(b) * sin(e), cos(lo))
        val dec = asin(sin(b) * cos(e) + cos(b) * sin(e) * sin(lo))
        // Local sidereal time minus right ascension gives the hour angle.
        val sidereal = (280.16 + 360.9856235 * d) * RAD + lng * RAD
        val h = sidereal - ra
        val phi = lat * RAD
        var alt = asin(sin(phi) * sin(dec) + cos(phi) * cos(dec) * cos(h))
        // Horizontal parallax lowers the moon by up to about a degree.
        alt -= asin(6378.14 / ecl.distance) * cos(alt)
        val altDeg = alt / RAD
        // No refraction below -1°; altitudes below 0 are taken as 0 so the formula stays finite.
        val refr = if (altDeg > -1.0) {
            val a = maxOf(alt, 0.0)
            0.0002967 / tan(a + 0.00312536 / (a + 0.08901179))
        } else 0.0
        // Azimuth measured from south, turned to be measured from north.
        val azSouth = atan2(sin(h), cos(h) * sin(phi) - tan(dec) * cos(phi))
        // refr is in radians, hence /RAD before adding to degrees.
        return (altDeg + refr / RAD) to (azSouth / RAD + 180.0).mod(360.0)
    }

    /**
     * Steps the moon's altitude through the local day two hours at a time, fitting a parabola to
     * each three samples to find where it crosses the horizon (0.133° for the moon's radius and
     * refraction).
     */
    private fun moonRiseSet(dayStart: Long, lat: Double, lng: Double): Pair<Long?, Long?> {
        // Horizon altitude in degrees; samples are taken relative to it, so rise and set are zero
        // crossings.
        val hc = 0.133
        fun altAt(hours: Double) = moonHorizontal(dayStart + (hours * 3_600_000).toLong(), lat, lng).first - hc
        var h0 = altAt(0.0)
        var rise: Double? = null
        var set: Double? = null
        var i = 1.0
        // Each window samples hours i-1, i, i+1; i runs 1, 3, ..., 23, so twelve windows cover the
        // whole day.
        while (i <= 23.0) {
            val h1 = altAt(i)
            val h2 = altAt(i + 1)
            // Parabola through (-1, h0), (0, h1), (1, h2): y = a x² + b x + h1, with vertex (xe,
            // ye).
            val a = (h0 + h2) / 2 - h1
            val b = (h2 - h0) / 2
            val xe = -b / (2 * a)
            val ye = (a * xe + b) * xe + h1
            val disc = b * b - 4 * a * h1
            var roots = 0
            var x1 = 0.0
            var x2 = 0.0
            if (disc >= 0 && a != 0.0) {
                val dx = sqrt(disc) / (abs(a) * 2)
                x1 = xe - dx
                x2 = xe + dx
                // Only roots inside the window, |x| <= 1, count; when x1 lies before it, x2 is the
                // single root.
                if (abs(x1) <= 1) roots++
                if (abs(x2) <= 1) roots++
                if (x1 < -1) x1 = x2
            } else if (a == 0.0 && b != 0.0) {
                x1 = -h1 / b
                if (abs(x1) <= 1) roots = 1
            }
            if (roots == 1) {
                // One crossing: a window starting below the horizon is a rise, otherwise a set.
                if (h0 < 0) rise = i + x1 else set = i + x1
            } else if (roots == 2) {
                // Two crossings: a vertex below the horizon means set first, then rise.
                rise = i + if (ye < 0) x2 else x1
                set = i + if (ye < 0) x1 else x2
            }
            // Until both are found, a later crossing of the same kind overwrites an earlier one.
            if (rise != null && set != null) break
            // The window's last sample becomes the next window's first.
            h0 = h2
            i += 2.0
        }
        // Fractional hours back to millis; null where no crossing was found today.
        return rise?.let { dayStart + (it * 3_600_000).toLong() } to set?.let { dayStart + (it * 3_600_000).toLong() }
    }

    // ── Earth fact ─────────────────────────────────────────────────────

    /**
     * How fast the Earth's rotation carries someone at this latitude eastwards, and how far from
     * the equator they are.
     */
    fun computeEarthFact(latitude: Double, longitude: Double): EarthFact {
        // E.g. latitude 60 gives 1674.4 × cos 60° ≈ 837 km/h.
        val speed = EQUATOR_SPEED_KMH * cos(latitude * RAD)
        // One degree of latitude is about 111.2 km.
        val fromEquatorKm = abs(latitude) * 111.2
        // The equator itself counts as north.
        val hemisphere = if (latitude >= 0) "north" else "south"
        return EarthFact(
            String.format(
                Locale.getDefault(),
                "Right here, Earth's spin carries you east at about %,d km/h, while you sit %,d km %s of the equator.",
                speed.roundToInt(), fromEquatorKm.roundToInt(), hemisphere
            )
        )
    }

    // ── Greeting and date ──────────────────────────────────────────────

    /** Morning 5–11, afternoon 12–16, evening 17–20, night otherwise (local hour). */
    fun getGreeting(context: Context): String {
        // Local hour 0..23 in the device's time zone.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return context.getString(
            when (hour) {
                in 5..11 -> R.string.sun_moon_greeting_morning
                in 12..16 -> R.string.sun_moon_greeting_afternoon
                in 17..20 -> R.string.sun_moon_greeting_evening
                else -> R.string.sun_moon_greeting_night
            }
        )
    }

    /** Today's date in the device language, e.g. "Monday, March 3". */
    fun getFormattedDate(): String = SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(Date())

    // ── Time helpers ───────────────────────────────────────────────────

    private fun julian(millis: Long): Double = millis / DAY_MS.toDouble() + J1970

    /**
     * Start of today in the device's time zone; moonrise, moonset and the golden hour are counted
     * from it.
     */
    private fun localMidnight(now: Long): Long = Calendar.getInstance().apply {
        timeInMillis = now
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** UTC midnight of the calendar date that is today in the device's time zone. */
    private fun utcMidnightOfLocalDate(now: Long): Long {
        val local = Calendar.getInstance().apply { timeInMillis = now }
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            // clear() zeroes the time fields, so the result is exactly 00:00 UTC of that date.
            clear()
            set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH))
        }.timeInMillis
    }
}

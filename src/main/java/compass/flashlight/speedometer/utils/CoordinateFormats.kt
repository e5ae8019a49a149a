package compass.flashlight.speedometer.utils

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Pure-Kotlin converters from a WGS84 lat/lng pair to the various human-readable
 * coordinate formats: DMS, MGRS, Plus Code and UTM.
 */
object CoordinateFormats {

    private const val WGS84_A = 6378137.0
    private const val WGS84_F = 1.0 / 298.257223563
    private const val UTM_K0 = 0.9996
    private const val PEL_SIG = "23456789CFGHJMPQRVWX"

    /**
     * Latitudes at or above 84 always map to 'X' and those below -80 always map to 'C'. Only the
     * range between them is computed.
     */
    private fun mgrsLatBand(latitude: Double): Char = when {
        latitude >= 84.0 -> 'X'
        latitude < -80.0 -> 'C'
        else -> {
            val bands = "CDEFGHJKLMNPQRSTUVW X".replace(" ", "")
            val idx = floor((latitude + 80) / 8).toInt().coerceIn(0, 19)
            bands[idx]
        }
    }

    /** e.g., `24°39'13.36"N`. */
    fun dms(value: Double, isLatitude: Boolean): String {
        // Zero counts as north or east.
        val hemi = if (isLatitude) if (value >= 0) 'N' else 'S' else if (value >= 0) 'E' else 'W'
        val abs = abs(value)
        val deg = abs.toInt()
        val minFull = (abs - deg) * 60
        val min = minFull.toInt()
        val sec = (minFull - min) * 60
        // For example, 24.5 formats as 24°30'00.00"N.
        return "%d°%02d'%05.2f\"%c".format(deg, min, sec, hemi)
    }

    /**
     * Builds an MGRS reference. [precision] is the number of
     * easting/northing digits per axis (5 = 1 m, 4 = 10 m, 3 = 100 m …).
     *
     * Example output with precision 5: `33U UP 13954 05575`.
     */
    fun mgrs(latitude: Double, longitude: Double, precision: Int = 5): String {
        val u = utm(latitude, longitude)
        // 100 km square letter (column) per (zone % 3) and band (row) per (zone % 2).
        val colLetters = arrayOf("ABCDEFGH", "JKLMNPQR", "STUVWXYZ")
        val rowLetters = arrayOf("ABCDEFGHJKLMNPQRSTUV", "FGHJKLMNPQRSTUVABCDE")
        // A normal easting divided by 100 km gives 1..8, so subtracting one indexes the 8-letter
        // set for the zone.
        val col = colLetters[(u.zone - 1) % 3][(floor(u.easting / 100000.0).toInt() - 1).coerceIn(0, 7)]
        // Row letters repeat every 20 squares, which is every 2,000 km of northing.
        val row = rowLetters[(u.zone - 1) % 2][floor(u.northing / 100000.0).toInt() % 20]
        // For example, precision 3 gives a divisor of 100, so 13954 m within the square becomes
        // "139".
        val divisor = 10.0.pow(5 - precision)
        val easting = (u.easting % 100000 / divisor).toInt().toString().padStart(precision, '0')
        val northing = (u.northing % 100000 / divisor).toInt().toString().padStart(precision, '0')
        return "${u.zone}${u.band} $col$row $easting $northing"
    }

    /**
     * Open Location Code ("Plus Code"), 10-digit precision. Returned with the
     * customary "+" appended after the first 8 digits.
     */
    fun plusCode(latitude: Double, longitude: Double): String {
        // Each pair narrows the cell 20-fold per axis: 20°, then 1°, then 0.05°, and so on down to
        // 1/8000°. Both axes are counted in whole cells of 1/8000° (rounded to a millionth of a
        // cell first, so a value on a cell's edge is not lost to floating point), and each digit
        // and the rest below it come from the same whole number.
        val cells = longArrayOf(160000, 8000, 400, 20, 1)
        // lon in [0, 360) and lat in [0, 180) internally.
        var lat = (Math.round((latitude.coerceIn(-90.0, 90.0) + 90) * 8e9) / 1_000_000).coerceAtMost(180L * 8000 - 1)
        // The double modulo also maps negative values into [0, 360). For example, -190 becomes
        // 170.
        var lon = Math.round(((longitude + 180) % 360 + 360) % 360 * 8e9) / 1_000_000 % (360L * 8000)
        val sb = StringBuilder()
        for (cell in cells) {
            sb.append(PEL_SIG[(lat / cell).toInt()]).append(PEL_SIG[(lon / cell).toInt()])
            lat %= cell
            lon %= cell
            // The length reaches 8 after the fourth pair, so '+' separates the first 8 digits from
            // the last 2.
            if (sb.length == 8) sb.append('+')
        }
        return sb.toString()
    }

    data class Utm(val zone: Int, val band: Char, val hemisphere: Char, val easting: Double, val northing: Double)

    /** Standard UTM projection on the WGS84 ellipsoid. */
    fun utm(latitude: Double, longitude: Double): Utm {
        /**
         * Longitude 180 would give zone 61, so the coercion caps it at 60. For example, longitude
         * 15 gives zone 33, whose central meridian is 15°.
         */
        val zone = ((longitude + 180) / 6).toInt().coerceIn(0, 59) + 1
        val latRad = Math.toRadians(latitude)
        val lonRad = Math.toRadians(longitude)
        val lonOriginRad = Math.toRadians(((zone - 1) * 6 - 180 + 3).toDouble())

        /**
         * First eccentricity squared, e² = 2f − f².
         */
        val e2 = WGS84_F * 2 - WGS84_F * WGS84_F
        val ePrime2 = e2 / (1 - e2)

        val sin = sin(latRad)
        val cos = cos(latRad)
        val tan = tan(latRad)
        val n = WGS84_A / sqrt(1 - e2 * sin.pow(2))
        val t = tan.pow(2)
        val c = ePrime2 * cos.pow(2)
        val aTerm = cos * (lonRad - lonOriginRad)

        // Meridian arc.
        val m = WGS84_A * ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2.pow(3) / 256) * latRad
            - (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2.pow(3) / 1024) * sin(2 * latRad)
            + (15 * e2 * e2 / 256 + 45 * e2.pow(3) / 1024) * sin(4 * latRad)
            - (35 * e2.pow(3) / 3072) * sin(6 * latRad))

        /**
         * The 500,000 m false easting keeps eastings positive across the whole zone.
         */
        var easting = UTM_K0 * n * (aTerm + (1 - t + c) * aTerm.pow(3) / 6 +
            (5 - 18 * t + t * t + 72 * c - 58 * ePrime2) * aTerm.pow(5) / 120) + 500000
        var northing = UTM_K0 * (m + n * tan * (aTerm * aTerm / 2 +
            (5 - t + 9 * c + 4 * c * c) * aTerm.pow(4) / 24 +
            (61 - 58 * t + t * t + 600 * c - 330 * ePrime2) * aTerm.pow(6) / 720))
        /**
         * The southern hemisphere adds a 10,000,000 m false northing so northings stay positive.
         */
        if (latitude < 0) northing += 10000000

        return Utm(zone, mgrsLatBand(latitude), if (latitude >= 0) 'N' else 'S', easting, northing)
    }

    /** UTM as "<zone><hemisphere> <easting> E <northing> N". */
    fun utmText(latitude: Double, longitude: Double): String {
        val u = utm(latitude, longitude)
        return buildString {
            append(u.zone).append(u.hemisphere).append(' ')
            append(u.easting.roundToInt()).append(" E ")
            append(u.northing.roundToInt()).append(" N")
        }
    }

}

/*
 * Measures drawn shapes with SphericalUtil and converts a square-metre area into a fixed set of
 * units. getArea and getLength take map points and return square metres and metres. Each AreaUnit
 * multiplies square metres by its factor, and allAreaConversions formats one area in every unit,
 * in declaration order.
 */
package compass.flashlight.speedometer.utils

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import java.util.Locale
import kotlin.math.floor
import kotlin.math.pow

object CalUtils {

    fun getArea(areaPoints: List<LatLng>): Double = SphericalUtil.computeArea(areaPoints)


    fun getLength(lengthPoints: List<LatLng>): Double = SphericalUtil.computeLength(lengthPoints)

    enum class AreaUnit(
        val label: String,
        val shortLabel: String, // "m²"
        val factor: Double
    ) {

        SQ_METERS("Square Metres", "m²", 1.0),
        SQ_FEET("Square Feet", "ft²", 10.76391041671),
        SQ_YARDS("Square Yards", "yd²", 1.19599),
        SQ_INCHES("Square Inches", "in²", 1550.0031000062),
        SQ_KM("Square Kilometres", "km²", 1.0 / 1_000_000.0),

        ACRES("Acres", "ac", 0.00024710538146717),
        HECTARES("Hectares", "ha", 1.0 / 10_000.0),

        GUNTHA("Guntha", "Guntha", 0.009884215),
        BIGHA("Bigha", "Bigha", 0.000988421),
        CENT("Cent", "Cent", 0.024710538),
        ANKANAM("Ankanam", "Ankanam", 0.14864865);

        fun convert(squareMetres: Double): Double =
            squareMetres * factor

        fun formatWithUnit(squareMetres: Double, precision: Int = 4): String {
            val value = convert(squareMetres)
            val multiplier = 10.0.pow(precision)
            // Truncates with floor instead of rounding. Example: 2.34567 at precision 2 becomes
            // floor(234.567) / 100 = 2.34.
            val truncated = floor(value * multiplier) / multiplier

            return String.format(
                Locale.ENGLISH,
                "%.${precision}f %s",
                truncated,
                shortLabel
            )
        }
    }

    /**
     * Returns a LinkedHashMap, so iteration follows the enum order from square metres to Ankanam.
     */
    fun allAreaConversions(
        squareMetres: Double,
        precision: Int = 4
    ): LinkedHashMap<AreaUnit, String> {

        val result = linkedMapOf<AreaUnit, String>()

        AreaUnit.entries.forEach { unit ->
            result[unit] = unit.formatWithUnit(squareMetres, precision)
        }

        return result
    }

}

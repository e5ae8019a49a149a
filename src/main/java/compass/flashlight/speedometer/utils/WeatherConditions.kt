/*
 * Turns a weather condition id into one localized label by numeric range; null and unmatched ids
 * both give the unknown label.
 */
package compass.flashlight.speedometer.utils

import android.content.Context
import compass.flashlight.speedometer.R

/** Localized label for an OpenWeather condition id (2xx thunderstorm … 800 clear, 80x clouds). */
object WeatherConditions {

    fun label(context: Context, id: Int?): String = context.getString(
        when (id) {
            null -> R.string.wx_cond_unknown
            in 200..299 -> R.string.wx_cond_thunderstorm
            in 300..399 -> R.string.wx_cond_drizzle
            in 500..599 -> R.string.wx_cond_rain
            in 600..699 -> R.string.wx_cond_snow
            in 700..799 -> R.string.wx_cond_mist
            // Exactly 800 is clear, while 801..899 is clouds; ids in 400..499 match no range, so
            // 450, for example, gives unknown.
            800 -> R.string.wx_cond_clear
            in 801..899 -> R.string.wx_cond_clouds
            else -> R.string.wx_cond_unknown
        }
    )
}

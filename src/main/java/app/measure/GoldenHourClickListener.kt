package app.measure

import android.view.View
import compass.flashlight.speedometer.tools.GoldenHourActivity

/** Click handlers for the golden-hour screen: 0 closes it, any other kind moves the time slider. */
class GoldenHourClickListener(
    val activity: GoldenHourActivity,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            else -> {
                // Resets the slider to the current time and calls updateTime directly, so the
                // screen refreshes with the same value the slider now shows.
                val now = GoldenHourActivity.currentTimeProgress()
                activity.seekTime.progress = now
                activity.updateTime(now)
            }
        }
    }
}

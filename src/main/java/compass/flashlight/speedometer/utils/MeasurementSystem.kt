package compass.flashlight.speedometer.utils

import android.content.Context

/** The units the user chose in Settings: metric (the default) or imperial. */
object MeasurementSystem {
    private const val KEY_IMPERIAL = "key_measurement_imperial"

    /**
     * A missing key reads as false, so units stay metric until the user picks imperial.
     */
    fun isImperial(context: Context): Boolean =
        PrefUtils(context).getBooleanFromPreference(KEY_IMPERIAL, false)

    fun setImperial(context: Context, imperial: Boolean) {
        PrefUtils(context).saveBoolean(KEY_IMPERIAL, imperial)
    }
}

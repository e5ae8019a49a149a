package app.util

import android.content.Context
import android.content.SharedPreferences

/** The stamp settings the template picker writes and the camera's stamp reads ("stamp_config"). */
class PickerStore(context: Context) {
    /**
     * Picker and camera must open this same file name to share settings.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("stamp_config", Context.MODE_PRIVATE)
}

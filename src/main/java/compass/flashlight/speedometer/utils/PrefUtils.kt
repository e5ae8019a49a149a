/*
 * Wraps the app's default SharedPreferences behind typed getters and setters keyed by the string
 * constants below, plus a few display-setting shortcuts. Constructing an instance fills the
 * companion's preferences and editor, so every later read or write, from any instance, goes
 * through whichever context was passed last. Writes either reuse that one shared editor through
 * the saveX methods or build a fresh editor per batch through edit. Both commit with apply, which
 * persists asynchronously. Doubles have no native SharedPreferences type, so they are stored as
 * strings.
 */
package compass.flashlight.speedometer.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class PrefUtils(context: Context) {

    companion object {
        const val KEY_IS_FIRST_LAUNCH = "key_first_launch"
        const val KEY_SHOWADS = "show_ads"
        const val KEY_ISFROMSETTING = "key_isfromsettings"
        const val KEY_ADDRESS = "key_address"
        const val KEY_ACTIVITY = "key_activity"

        // Language selection and accepted conditions.
        const val KEY_LANGUAGE_SELECTED = "key_language_selected"
        const val KEY_CONDITIONS_ACCEPTED = "key_conditions"

        // Display preferences.
        const val KEY_THEME = "clock_theme"
        const val KEY_24H = "use_24h"
        const val KEY_COMPACT = "compact"
        const val KEY_VIEW_MODE = "view_mode"
        const val KEY_SPEED_UNIT = "speed_unit"
        const val KEY_WEATHER_UNIT = "weather_unit"

        // Language state.
        const val KEY_LANGUAGE_CHOSEN = "key_language_chosen"
        const val KEY_LANGUAGE_POSITION = "key_language_position"
        const val KEY_LANGUAGE = "key_language"

        // Settings read by every screen.
        const val KEY_KEEP_SCREEN_ON = "key_keep_screen_on"
        const val KEY_NIGHT_MODE = "key_night_mode"

        const val KEY_COMPASS_3D = "key_compass_3d"
        const val KEY_AUTO_TRIP_DETECTION = "key_auto_trip_detection"

        // Rating prompt state.
        const val KEY_USER_RATING = "key_user_rating"
        const val KEY_RATE_NEVER_ASK = "key_rate_never_ask"
        const val KEY_RATE_LAST_ASKED_AT = "key_rate_last_asked_at"
        const val KEY_FIRST_LAUNCH_AT = "key_first_launch_at"
        const val KEY_USER_HAS_RATED = "key_user_has_rated"
        const val KEY_CONSENT_TIMESTAMP = "consent_timestamp"
        const val KEY_LAUNCH_COUNT = "key_launch_count"

        // Earth tab state.
        const val KEY_EARTH_FACT_INDEX = "key_earth_fact_index"
        const val KEY_EARTH_STREAK_COUNT = "key_earth_streak_count"
        const val KEY_EARTH_STREAK_LAST_DAY = "key_earth_streak_last_day"
        const val KEY_EARTH_DISCOVERIES_COUNT = "key_earth_discoveries_count"
        const val KEY_EARTH_NOTIFY_ENABLED = "key_earth_notify_enabled"

        const val KEY_WHATS_NEW_LAST_VERSION_SHOWN = "key_whats_new_last_version_shown"

        const val KEY_PRO_MOMENT_LAST_SHOWN_AT = "key_pro_moment_last_shown_at"
        const val KEY_PRO_MOMENT_SHOW_COUNT = "key_pro_moment_show_count"

        /**
         * These sit in the companion, so they are process-wide and lateinit: calling any getter or
         * saver before the first PrefUtils is constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var editor: SharedPreferences.Editor
        lateinit var preferences: SharedPreferences
    }

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        editor = preferences.edit()
    }

    /**
     * Gives the lambda its own editor and applies once after it returns, so several puts land in a
     * single commit; for example edit { putInt(KEY_LAUNCH_COUNT, 3); putBoolean(KEY_24H, true) }
     * writes both together.
     */
    fun edit(preference: (SharedPreferences.Editor.() -> Unit)) {
        val editorInstance = preferences.edit()
        preference(editorInstance)
        editorInstance.apply()
    }

    fun getBooleanFromPreference(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    /**
     * Reads the string written by saveDouble and parses it; when the key is absent, the default
     * goes through toString and back, so 1.5 becomes "1.5" and returns 1.5.
     */
    fun getDoubleFromPreference(key: String, defaultValue: Double): Double {
        return preferences.getString(key, defaultValue.toString())?.toDouble() ?: defaultValue
    }

    fun getFloatFromPreference(key: String, defaultValue: Float): Float {
        return preferences.getFloat(key, defaultValue)
    }

    fun getIntFromPreference(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getLongFromPreference(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    /**
     * The return type is the platform type from getString, so Kotlin does not check the result for
     * null at the call site.
     */
    fun getStringFromPreference(key: String, defaultValue: String) =
        preferences.getString(key, defaultValue)

    /**
     * Every saver shares the one editor from init and applies after each put, so each call is its
     * own asynchronous write.
     */
    fun saveBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Stored as the decimal text from toString, for example 2.25 as "2.25", which
     * getDoubleFromPreference parses back.
     */
    fun saveDouble(key: String, value: Double) {
        editor.putString(key, value.toString())
        editor.apply()
    }

    fun saveFloat(key: String, value: Float) {
        editor.putFloat(key, value)
        editor.apply()
    }

    fun saveInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.apply()
    }

    fun saveLong(key: String, value: Long) {
        editor.putLong(key, value)
        editor.apply()
    }

    fun saveString(key: String, value: String) {
        editor.putString(key, value)
        editor.apply()
    }

    fun getTheme() = getStringFromPreference(KEY_THEME, "dark")

    fun is24H() = getBooleanFromPreference(KEY_24H, false)

    fun isCompact() = getBooleanFromPreference(KEY_COMPACT, false)

    /**
     * Only the exact stored value "vertical" counts; an absent key falls back to "horizontal", and
     * any other text also yields false.
     */
    fun isVertical() = getStringFromPreference(KEY_VIEW_MODE, "horizontal") == "vertical"
}

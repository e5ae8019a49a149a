package compass.flashlight.speedometer.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/** Applies the language chosen in the app over the device language, and remembers it. */
object LocaleManager {

    /**
     * Read from the system resources, not the context's, so it still gives the device language
     * after applyTo has changed the app's resources and the default locale.
     */
    fun deviceLocale(): Locale = Resources.getSystem().configuration.locales[0]

    /** The tag saved by [applyLanguage], or "" when the app follows the device. */
    fun storedLanguageTag(context: Context): String =
        PrefUtils(context).getStringFromPreference(PrefUtils.KEY_LANGUAGE, "") ?: ""

    /** The language tag the context's resources use now. */
    fun currentLanguage(context: Context): String =
        context.resources.configuration.locales[0].toLanguageTag()

    /**
     * Saved before applying, so applyStored can put the same language on contexts created later.
     */
    fun applyLanguage(context: Context, tag: String) {
        PrefUtils(context).saveString(PrefUtils.KEY_LANGUAGE, tag)
        applyTo(context, tag)
    }

    /** Puts the stored language, if any, on this context's resources. */
    fun applyStored(context: Context) {
        val tag = storedLanguageTag(context)
        if (tag.isNotBlank()) applyTo(context, tag)
    }

    @Suppress("DEPRECATION")
    private fun applyTo(context: Context, tag: String) {
        val locale = Locale.forLanguageTag(tag)
        // Also changes the process default, so Locale.getDefault() formatting elsewhere in the app
        // follows the chosen language.
        Locale.setDefault(locale)
        val res = context.resources
        // A copy, so the resources' current configuration is not changed in place before
        // updateConfiguration.
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        res.updateConfiguration(config, res.displayMetrics)
    }
}

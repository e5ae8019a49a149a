/*
 * Holds the fixed set of selectable languages as two ordered lists built through the lang helper.
 * The helper fills in defaults, and all joins the two lists for lookup. byCode resolves a stored
 * code back to its entry, and CODE_AUTO is a code that matches no entry.
 */
package compass.flashlight.speedometer.presentation.language

/**
 * Languages offered in the picker, split into a global and an Indian section,
 * each paired with its name in its own script.
 */
object LanguageCatalog {

    /** Single language row. */
    data class Lang(
        val code: String,
        val native: String,   // name shown in its own script
        val english: String,  // English label (may equal `native` for Latin)
        val glyph: String,
        val rtl: Boolean,
        val localeTag: String,
        val prefLabel: String,
    )

    /**
     * No entry uses this code, so byCode(CODE_AUTO) returns null.
     */
    const val CODE_AUTO = "auto"

    /**
     * localeTag defaults to the code and prefLabel to the native name. For example, lang("zh",
     * "简体中文", ...) gets localeTag "zh" and prefLabel "简体中文". rtl is false unless it is passed as
     * true.
     */
    private fun lang(
        code: String,
        native: String,
        english: String,
        glyph: String,
        localeTag: String = code,
        prefLabel: String = native,
        rtl: Boolean = false,
    ) = Lang(
        code = code,
        native = native,
        english = english,
        glyph = glyph,
        rtl = rtl,
        localeTag = localeTag,
        prefLabel = prefLabel,
    )

    /** Global section — 38 languages. */
    val global: List<Lang> = listOf(
        lang("en", "English", "English", "A", prefLabel = "English"),
        lang("zh", "简体中文", "Chinese, Simplified", "简"),
        lang("es", "Español", "Spanish", "E"),
        lang("ar", "العربية", "Arabic", "ع", rtl = true),
        lang("fr", "Français", "French", "F"),
        lang("ru", "Русский", "Russian", "Я"),
        lang("id", "Indonesia", "Indonesian", "I"),
        lang("de", "Deutsch", "German", "D"),
        lang("ja", "日本語", "Japanese", "あ"),
        lang("tr", "Türkçe", "Turkish", "T"),
        lang("vi", "Tiếng Việt", "Vietnamese", "V"),
        lang("ko", "한국어", "Korean", "가"),
        lang("it", "Italiano", "Italian", "It"),
        lang("th", "ไทย", "Thai", "ก"),
        lang("fa", "فارسی", "Persian", "ف", rtl = true),
        lang("nl", "Nederlands", "Dutch", "N"),
        lang("el", "Ελληνικά", "Greek", "Ω"),
        lang("cs", "Čeština", "Czech", "Č"),
        lang("sv", "Svenska", "Swedish", "S"),
        lang("ne", "नेपाली", "Nepali", "ने"),
        lang("bg", "Български", "Bulgarian", "Б"),
        lang("fi", "Suomi", "Finnish", "Su"),
        lang("no", "Norsk", "Norwegian", "No"),
        lang("sl", "Slovenščina", "Slovenian", "Sl"),
        lang("pl", "Polski", "Polish", "P"),
        lang("uk", "Українська", "Ukrainian", "У"),
        lang("fil", "Filipino", "Filipino", "Fl"),
        lang("ms", "Bahasa Melayu", "Malay", "Ms"),
        lang("ro", "Română", "Romanian", "R"),
        lang("he", "עברית", "Hebrew", "ע", rtl = true),
        lang("hu", "Magyar", "Hungarian", "Hu"),
        lang("sr", "Српски", "Serbian", "С"),
        lang("hr", "Hrvatski", "Croatian", "H"),
        lang("sk", "Slovenčina", "Slovak", "Sk"),
        lang("da", "Dansk", "Danish", "Da"),
        lang("lt", "Lietuvių", "Lithuanian", "Lt"),
        lang("lv", "Latviešu", "Latvian", "Lv"),
        lang("et", "Eesti", "Estonian", "Et"),
    )

    /** Indian section — 10 regional languages. */
    val indian: List<Lang> = listOf(
        lang("hi", "हिन्दी", "Hindi", "अ"),
        lang("bn", "বাংলা", "Bengali", "অ"),
        lang("te", "తెలుగు", "Telugu", "త"),
        lang("mr", "मराठी", "Marathi", "म"),
        lang("ta", "தமிழ்", "Tamil", "த"),
        lang("gu", "ગુજરાતી", "Gujarati", "ગ"),
        lang("ur", "اردو", "Urdu", "ا", rtl = true),
        lang("kn", "ಕನ್ನಡ", "Kannada", "ಕ"),
        lang("ml", "മലയാളം", "Malayalam", "മ"),
        lang("pa", "ਪੰਜਾਬੀ", "Punjabi", "ਪ"),
    )

    /**
     * The getter builds a new list on every access: the 38 global entries, then the 10 Indian
     * ones, 48 in all. Callers that read it often pay for the copy each time.
     */
    val all: List<Lang>
        get() = global + indian

    /**
     * This is a linear scan that returns the first match. The comparison is case-sensitive, so
     * "EN" returns null. An unknown code or "auto" also returns null.
     */
    fun byCode(code: String): Lang? = all.firstOrNull { it.code == code }
}

/*
 * Holds one language entry: a display name, a language code and an English name, each read through
 * a getter.
 */
package compass.flashlight.speedometer.selectlanguage;

public class LanguageModel {
    private final String eng_language;
    public String languagecode;
    private final String sLangauge;

    public String getEng_language() {
        return eng_language;
    }

    public String getsLangauge() {
        return sLangauge;
    }

    public String getLanguagecode() {
        return languagecode;
    }

    /**
     * Arguments come as display name, code, English name, not in field order.
     */
    public LanguageModel(String language, String langcode, String eng_language) {
        sLangauge = language;
        languagecode = langcode;
        this.eng_language = eng_language;
    }
}

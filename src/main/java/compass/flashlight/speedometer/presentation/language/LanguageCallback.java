package compass.flashlight.speedometer.presentation.language;

/**
 * Zero-argument callbacks of the language screen; the mode chooses which one runs, and values
 * above 1 all give the third.
 */
public final class LanguageCallback implements kotlin.jvm.functions.Function0<Object> {
    public final int mode;
    public final LanguageActivity activity;

    public LanguageCallback(LanguageActivity languageActivity, int mode) {
        this.mode = mode;
        this.activity = languageActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return LanguageActivity.createFirstDependency(this.activity);
            case 1:
                return LanguageActivity.createSecondDependency(this.activity);
            default:
                return LanguageActivity.createThirdDependency(this.activity);
        }
    }
}

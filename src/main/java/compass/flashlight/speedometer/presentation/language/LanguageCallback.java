package compass.flashlight.speedometer.presentation.language;

import functions.ZeroArgFunction;

/**
 * Lazy factory for the activity's dependencies; the mode chooses which one is created, and values
 * above 1 all give the third.
 */
public final class LanguageCallback implements ZeroArgFunction {
    public final int mode;
    public final LanguageActivity activity;

    public LanguageCallback(LanguageActivity languageActivity, int mode) {
        this.mode = mode;
        this.activity = languageActivity;
    }

    @Override // functions.ZeroArgFunction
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

/*
 * Routes clicks on the language screen to LanguageActivity's primary or secondary button handler.
 * Mode 0 picks the primary and every other mode the secondary, and the activity and clicked view
 * are passed through.
 */
package compass.flashlight.speedometer.presentation.language;

import android.view.View;

public final class LanguageClickListener implements View.OnClickListener {
    public final int mode;
    public final LanguageActivity activity;

    public LanguageClickListener(LanguageActivity languageActivity, int mode) {
        this.mode = mode;
        this.activity = languageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                LanguageActivity.onPrimaryButtonClick(this.activity, view);
                return;
            default:
                LanguageActivity.onSecondaryButtonClick(this.activity, view);
                return;
        }
    }
}

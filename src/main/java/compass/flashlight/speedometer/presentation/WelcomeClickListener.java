/*
 * Maps a click to WelcomeActivity: action 0 calls onPriceClick and every other value calls
 * onRestoreClick, each with the bound activity and the clicked view.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

/** Click listener for the welcome screen's price and restore buttons. */
public final class WelcomeClickListener implements View.OnClickListener {
    public final WelcomeActivity welcomeActivity;
    public final int action;

    public WelcomeClickListener(WelcomeActivity welcomeActivity, int action) {
        this.welcomeActivity = welcomeActivity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: WelcomeActivity.onPriceClick(welcomeActivity, v); break;
            default: WelcomeActivity.onRestoreClick(welcomeActivity, v); break;
        }
    }
}

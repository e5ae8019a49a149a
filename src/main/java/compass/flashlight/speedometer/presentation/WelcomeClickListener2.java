/*
 * Handles the next and skip buttons of the welcome flow. Code 0 goes to
 * WelcomeActivity.onNextClick and any other code to onSkipClick, each with the stored
 * WelcomeSupplier and the clicked view.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class WelcomeClickListener2 implements View.OnClickListener {

    public final int action;
    public final WelcomeSupplier activity;

    public WelcomeClickListener2(WelcomeSupplier welcomeActivity, int action) {
        this.action = action;
        this.activity = welcomeActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        WelcomeSupplier welcomeActivity = activity;
        switch (action) {
            case 0:
                WelcomeActivity.onNextClick(welcomeActivity, view);
                return;
            default:
                WelcomeActivity.onSkipClick(welcomeActivity, view);
                return;
        }
    }
}

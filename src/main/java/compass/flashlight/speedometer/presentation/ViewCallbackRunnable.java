/*
 * Defers one of four view or screen actions. The target is typed loosely as KeyEvent.Callback,
 * which both View and Activity implement, so one runnable class can carry either a LinearLayout or
 * an activity.
 */
package compass.flashlight.speedometer.presentation;

import android.view.KeyEvent;
import android.widget.LinearLayout;

public final class ViewCallbackRunnable implements Runnable {
    public final int action;
    public final KeyEvent.Callback view;

    public ViewCallbackRunnable(KeyEvent.Callback callback, int action) {
        this.action = action;
        this.view = callback;
    }

    @Override
    public final void run() {
        int action = this.action;
        KeyEvent.Callback callback = this.view;
        // The code decides the cast, so passing an object of the wrong class for its code throws
        // ClassCastException when run() executes, not at construction.
        switch (action) {
            case 0:
                AreaCalculator.revealPanel((LinearLayout) callback);
                return;
            case 1:
                HomeActivity.showStartupPrompts((HomeActivity) callback);
                return;
            case 2:
                SplashActivity.proceedToNextScreen((SplashActivity) callback);
                return;
            default:
                WelcomeActivity.advancePage((WelcomeActivity) callback);
                return;
        }
    }
}

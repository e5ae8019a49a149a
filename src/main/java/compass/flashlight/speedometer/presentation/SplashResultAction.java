package compass.flashlight.speedometer.presentation;

import functions.ZeroArgFunction;

/**
 * Completion action for the splash screen: code 0 handles finished init and any other code handles
 * a timeout.
 */
public final class SplashResultAction implements ZeroArgFunction {

    public final int action;
    public final SplashActivity activity;

    public SplashResultAction(SplashActivity splashActivity, int action) {
        this.action = action;
        this.activity = splashActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return SplashActivity.onInitComplete(this.activity);
            default:
                return SplashActivity.onInitTimeout(this.activity);
        }
    }
}

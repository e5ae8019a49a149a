/*
 * Function0 wrapper around two splash screen outcomes. Code 0 runs the init-complete handler and
 * any other code runs the init-timeout handler, returning that handler's value.
 */
package compass.flashlight.speedometer.presentation;

import kotlin.jvm.functions.Function0;

public final class SplashResultAction implements Function0<Object> {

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

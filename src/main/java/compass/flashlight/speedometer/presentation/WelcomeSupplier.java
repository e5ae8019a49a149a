/*
 * Exposes two WelcomeActivity steps as a zero-argument function: action 0 returns
 * runOnUiThreadTask's result, and any other value returns disableButtonsAndContinue's result.
 */
package compass.flashlight.speedometer.presentation;

/** Zero-arg callbacks into WelcomeActivity. */
public final class WelcomeSupplier implements kotlin.jvm.functions.Function0<Object> {

    public final WelcomeActivity welcomeActivity;
    public final int action;

    public WelcomeSupplier(WelcomeActivity welcomeActivity, int action) {
        this.welcomeActivity = welcomeActivity;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0: return WelcomeActivity.runOnUiThreadTask(welcomeActivity);
            default: return WelcomeActivity.disableButtonsAndContinue(welcomeActivity);
        }
    }
}

/*
 * Click handler for the flashlight screen's controls, where the action code picks the effect.
 * Codes 0 to 3 select SOS, STROBE, MORSE and SCREEN, and any code not listed selects TORCH. Code 4
 * steps the timer preset, 5 closes the screen, 6 toggles power through
 * FeatureAdManager.afterAction, and 7 switches the light off. Every effect goes through
 * FlashlightActivity's own methods and fields.
 */
package app.measure;

import compass.flashlight.speedometer.ads.FeatureAdManager;
import compass.flashlight.speedometer.tools.FlashlightActivity;

import kotlin.Unit;

public final class FlashlightControlClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final FlashlightActivity activity;

    public FlashlightControlClickListener(FlashlightActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view) {

        int action = this.action;

        FlashlightActivity flashlightActivity = this.activity;

        switch (action) {
            case 0 -> {
                FlashlightActivity flashlightActivity1 = flashlightActivity;
                int[] presets = FlashlightActivity.TIMER_PRESETS;
                flashlightActivity1.selectMode(FlashlightMode.SOS);
            }
            case 1 -> {
                FlashlightActivity flashlightActivity1 = flashlightActivity;
                int[] presets = FlashlightActivity.TIMER_PRESETS;
                flashlightActivity1.selectMode(FlashlightMode.STROBE);
            }
            case 2 -> {
                FlashlightActivity flashlightActivity1 = flashlightActivity;
                int[] presets = FlashlightActivity.TIMER_PRESETS;
                flashlightActivity1.selectMode(FlashlightMode.MORSE);
            }
            case 3 -> {
                FlashlightActivity flashlightActivity1 = flashlightActivity;
                int[] presets = FlashlightActivity.TIMER_PRESETS;
                flashlightActivity1.selectMode(FlashlightMode.SCREEN);
            }
            // Example: a timerIndex of 4 becomes (4 + 1) % 5 = 0. A running light restarts its
            // timer with the new preset, an idle one stops it, and the label is refreshed either
            // way.
            case 4 ->  {
                // Cycle through the five timer presets
                flashlightActivity.timerIndex = (flashlightActivity.timerIndex + 1) % 5;
                if (flashlightActivity.isActive) {
                    flashlightActivity.startTimer();
                } else {
                    flashlightActivity.stopTimer();
                }

                flashlightActivity.updateTimerLabel();

            }
            case 5 -> {
                FlashlightActivity flashlightActivity1 = flashlightActivity;
                int[] presets = FlashlightActivity.TIMER_PRESETS;
                flashlightActivity1.finish();

            }
            case 6 -> {
                FlashlightActivity flashlightActivity1 = flashlightActivity;
                int[] presets = FlashlightActivity.TIMER_PRESETS;
                // togglePower runs only inside the callback handed to afterAction, so whether and
                // when it runs is up to that manager.
                FeatureAdManager.INSTANCE.afterAction(flashlightActivity1, () -> {
                    flashlightActivity1.togglePower();
                    return Unit.INSTANCE;
                });

            }
            case 7 -> {
                FlashlightActivity flashlightActivity1 = flashlightActivity;
                int[] presets = FlashlightActivity.TIMER_PRESETS;
                // updateUi follows turnOff here, just as on timer expiry in
                // FlashlightBlinkRunnable.
                flashlightActivity1.turnOff();
                flashlightActivity1.updateUi();

            }
            default -> {
                FlashlightActivity flashlightActivity1 = flashlightActivity;
                int[] presets = FlashlightActivity.TIMER_PRESETS;
                flashlightActivity1.selectMode(FlashlightMode.TORCH);

            }
        }

    }

}

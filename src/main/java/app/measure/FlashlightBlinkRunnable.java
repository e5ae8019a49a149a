/*
 * Self-rescheduling ticks on the activity's handler. Action 0 toggles the torch every
 * blinkInterval, and any other action runs a once-a-second countdown toward timerEndTime.
 */
package app.measure;

import compass.flashlight.speedometer.tools.FlashlightActivity;

public final class FlashlightBlinkRunnable implements java.lang.Runnable {
    public final int action;
    public final FlashlightActivity activity;

    public FlashlightBlinkRunnable(FlashlightActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        long now;
        switch (action) {
            case 0:
                FlashlightActivity blinking = activity;
                // The blink loop stops on its own once isActive is false, because no further post
                // is made.
                if (blinking.isActive) {
                    blinking.setTorch(!blinking.torchOn);
                    blinking.handler.postDelayed(this, blinking.blinkInterval);
                }
                return;
            default:
                FlashlightActivity timed = activity;
                long endTime = timed.timerEndTime;
                now = System.currentTimeMillis();
                // The timer ends when timerEndTime is now or already past. Otherwise the label is
                // refreshed and the check repeats one second later.
                if (endTime - now <= 0L) {
                    timed.turnOff();
                    timed.updateUi();
                } else {
                    timed.updateTimerLabel();
                    timed.handler.postDelayed(this, 1000L);
                }
                return;
        }
    }
}

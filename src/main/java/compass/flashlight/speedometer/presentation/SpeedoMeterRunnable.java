/*
 * Runs one of two SpeedoMeterActivity callbacks: onTimerTick for case 0 and onDelayedUpdate for
 * any other id, with the activity as the only argument.
 */
package compass.flashlight.speedometer.presentation;

public final class SpeedoMeterRunnable implements Runnable {
    public final int caseId;
    public final SpeedoMeterActivity speedoMeter;

    public SpeedoMeterRunnable(SpeedoMeterActivity speedoMeterActivity, int caseId) {
        this.caseId = caseId;
        this.speedoMeter = speedoMeterActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                SpeedoMeterActivity.onTimerTick(this.speedoMeter);
                return;
            default:
                SpeedoMeterActivity.onDelayedUpdate(this.speedoMeter);
                return;
        }
    }
}

/*
 * Forwards each chronometer tick to SpeedoMeterActivity.onChronometerTick together with the stored
 * activity; Chronometer raises these ticks about once a second while it is running.
 */
package compass.flashlight.speedometer.presentation;

import android.widget.Chronometer;

public final class SpeedoMeterChronometerListener implements Chronometer.OnChronometerTickListener {

    public final SpeedoMeterActivity activity;

    public SpeedoMeterChronometerListener(SpeedoMeterActivity speedometerActivity) {
        this.activity = speedometerActivity;
    }

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        SpeedoMeterActivity.onChronometerTick(this.activity, chronometer);
    }
}

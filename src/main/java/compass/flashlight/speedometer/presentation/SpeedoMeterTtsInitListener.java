/*
 * Passes the TextToSpeech init status code unchanged to SpeedoMeterActivity.onTtsInit; this class
 * does not inspect whether it reports success.
 */
package compass.flashlight.speedometer.presentation;

import android.speech.tts.TextToSpeech;

public final class SpeedoMeterTtsInitListener implements TextToSpeech.OnInitListener {
    public final SpeedoMeterActivity speedoMeter;

    public SpeedoMeterTtsInitListener(SpeedoMeterActivity speedoMeterActivity) {
        this.speedoMeter = speedoMeterActivity;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int status) {
        SpeedoMeterActivity.onTtsInit(this.speedoMeter, status);
    }
}

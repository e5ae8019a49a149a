/*
 * Callback contract for receiving a speed value in kilometres per hour.
 */
package compass.flashlight.speedometer.listeners;

public interface SpeedChangeListener {
    void onSpeedChanged(float kmh);
}

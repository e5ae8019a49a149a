/*
 * Declares a single callback that receives a float speed value.
 */
package compass.flashlight.speedometer.speedometer;

public interface SpeedChangeListener {
    void onSpeedChanged(float speed);
}

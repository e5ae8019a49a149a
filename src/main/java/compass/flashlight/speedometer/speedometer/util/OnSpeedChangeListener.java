/*
 * A callback for a gauge speed change, with max and near-limit flags.
 */
package compass.flashlight.speedometer.speedometer.util;

public  interface OnSpeedChangeListener {

    void onSpeedChange(Gauge gauge, boolean isMax, boolean isClosestTolimit);
}

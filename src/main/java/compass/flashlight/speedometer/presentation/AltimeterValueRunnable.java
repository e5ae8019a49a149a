/*
 * Carries a double reading and an action code to an AltimeterActivity so the value can be applied
 * later, when run() executes; code 0 applies it as altitude.
 */
package compass.flashlight.speedometer.presentation;

public final class AltimeterValueRunnable implements Runnable {
    public final int action;
    public final AltimeterActivity activity;
    public final double value;

    public AltimeterValueRunnable(AltimeterActivity altimeterActivity, double value, int action) {
        this.action = action;
        this.activity = altimeterActivity;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        double value = this.value;
        AltimeterActivity altimeterActivity = this.activity;
        switch (action) {
            case 0:
                AltimeterActivity.applyAltitude(altimeterActivity, value);
                return;
            // Any nonzero code, not just 1, routes the value to applyPressure.
            default:
                AltimeterActivity.applyPressure(altimeterActivity, value);
                return;
        }
    }
}

/*
 * Defers one of five parameterless updates on an AltimeterActivity until run() is called, which is
 * what makes it usable as a Runnable. The action code chosen at construction selects which static
 * activity method receives the stored activity.
 */
package compass.flashlight.speedometer.presentation;

public final class AltimeterActionRunnable implements Runnable {
    /**
     * Fixed at construction, so each instance performs the same update every time it runs.
     */
    public final int action;
    public final AltimeterActivity activity;

    public AltimeterActionRunnable(AltimeterActivity altimeterActivity, int action) {
        this.action = action;
        this.activity = altimeterActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        AltimeterActivity altimeterActivity = this.activity;
        switch (action) {
            case 0:
                AltimeterActivity.updateAltitudeReading(altimeterActivity);
                return;
            case 1:
                AltimeterActivity.refreshPressureReading(altimeterActivity);
                return;
            case 2:
                AltimeterActivity.showSensorUnavailable(altimeterActivity);
                return;
            case 3:
                AltimeterActivity.hideProgress(altimeterActivity);
                return;
            // Every code other than 0 to 3, including negative values, falls through to the
            // accuracy label update.
            default:
                AltimeterActivity.updateAccuracyLabel(altimeterActivity);
                return;
        }
    }
}

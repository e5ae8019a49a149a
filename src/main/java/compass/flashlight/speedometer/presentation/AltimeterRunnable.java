/*
 * Carries two doubles to one of three AltimeterActivity lookups when run, chosen by a mode set at
 * construction; the activity is passed last.
 */
package compass.flashlight.speedometer.presentation;

public final class AltimeterRunnable implements Runnable {
    /**
     * The two doubles are passed unchanged, in this order, as the first two arguments of whichever
     * lookup runs.
     */
    public final double filteredAlt;
    public final int                mode;
    public final double filteredElevation;
    public final AltimeterActivity altimeter;

    public AltimeterRunnable(double filteredAlt, double filteredElevation, AltimeterActivity altimeterActivity) {
        // The three-argument constructor always selects mode 1, reverseGeocode.
        this.mode = 1;
        this.altimeter = altimeterActivity;
        this.filteredAlt = filteredAlt;
        this.filteredElevation = filteredElevation;
    }

    /**
     * Mode 0 selects fetchDemElevation, 1 selects reverseGeocode, and any other value selects
     * fetchOpenMeteoElevation.
     */
    public AltimeterRunnable(double filteredAlt, double filteredElevation, AltimeterActivity altimeterActivity, int mode) {
        this.mode = mode;
        this.filteredAlt = filteredAlt;
        this.filteredElevation = filteredElevation;
        this.altimeter = altimeterActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                double altitude = this.filteredAlt;
                double elevation = this.filteredElevation;
                AltimeterActivity.fetchDemElevation(altitude, elevation, this.altimeter);
                // Nothing follows the switch, so this break ends run just as the other branches'
                // return does.
                break;
            case 1:
                AltimeterActivity.reverseGeocode(this.filteredAlt, this.filteredElevation, this.altimeter);
                return;
            default:
                double altitudeValue = this.filteredAlt;
                double elevationValue = this.filteredElevation;
                AltimeterActivity.fetchOpenMeteoElevation(altitudeValue, elevationValue, this.altimeter);
                return;
        }
    }
}

/*
 * Captures a radius and a coordinate pair so that CompassActivity.drawLocationRadius can run later
 * with them. There is no action code, so run() always makes this one call. All values are final,
 * so repeated runs pass the same arguments.
 */
package compass.flashlight.speedometer.presentation;

public final class CompassLocationRunnable implements Runnable {
    public final CompassActivity activity;
    public final float radius;
    public final double latitude;
    public final double longitude;

    public CompassLocationRunnable(CompassActivity compassActivity, float radius, double latitude, double longitude) {
        this.activity = compassActivity;
        this.radius = radius;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        double latitude = this.latitude;
        double longitude = this.longitude;
        CompassActivity.drawLocationRadius(this.activity, this.radius, latitude, longitude);
    }
}

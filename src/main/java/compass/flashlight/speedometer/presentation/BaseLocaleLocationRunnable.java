/*
 * Delivers a latitude and longitude pair to one of four screens that share the BaseLocaleActivity
 * base, deferring the update until run() is called.
 */
package compass.flashlight.speedometer.presentation;

public final class BaseLocaleLocationRunnable implements Runnable {
    /**
     * Selects both the handler and the cast, so the stored activity must really be the subclass
     * that the code names, or run() throws ClassCastException.
     */
    public final int action;
    public final BaseLocaleActivity activity;
    public final double latitude;
    public final double longitude;

    public BaseLocaleLocationRunnable(BaseLocaleActivity baseLocaleActivity, double latitude, double longitude, int action) {
        this.action = action;
        this.activity = baseLocaleActivity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        int action = this.action;
        double longitude = this.longitude;
        double latitude = this.latitude;
        BaseLocaleActivity baseLocaleActivity = this.activity;
        switch (action) {
            case 0:
                CompassActivity.updateLocation((CompassActivity) baseLocaleActivity, latitude, longitude);
                return;
            case 1:
                HomeActivity.updateLocation((HomeActivity) baseLocaleActivity, latitude, longitude);
                return;
            case 2:
                MyLocation.updateCoordinates((MyLocation) baseLocaleActivity, latitude, longitude);
                return;
            // Every code other than 0, 1 or 2 casts to TimezonalActivity.
            default:
                TimezonalActivity.updateLocation((TimezonalActivity) baseLocaleActivity, latitude, longitude);
                return;
        }
    }
}

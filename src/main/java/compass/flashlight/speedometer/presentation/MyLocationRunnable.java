/*
 * Defers one of two MyLocation updates until run() executes. Code 0 shows the location-saved
 * state, and every other code refreshes the displayed address. The activity reference is held for
 * as long as the runnable exists.
 */
package compass.flashlight.speedometer.presentation;

public final class MyLocationRunnable implements Runnable {
    public final int action;
    public final MyLocation location;

    public MyLocationRunnable(MyLocation myLocation, int action) {
        this.action = action;
        this.location = myLocation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        MyLocation myLocation = this.location;
        switch (action) {
            case 0:
                MyLocation.showLocationSaved(myLocation);
                return;
            default:
                MyLocation.refreshAddress(myLocation);
                return;
        }
    }
}

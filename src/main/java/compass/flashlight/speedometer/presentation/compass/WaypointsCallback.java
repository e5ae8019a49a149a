/*
 * Zero-argument callback for WaypointsFragment whose mode picks the work. Mode 0 runs the
 * AR-unlock-granted handler, any other value builds the view model, and invoke returns whatever
 * that static method returns.
 */
package compass.flashlight.speedometer.presentation.compass;

public final class WaypointsCallback implements kotlin.jvm.functions.Function0<Object> {
    public final int mode;
    public final WaypointsFragment fragment;

    public WaypointsCallback(WaypointsFragment waypointsFragment, int mode) {
        this.mode = mode;
        this.fragment = waypointsFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return WaypointsFragment.onArUnlockGranted(this.fragment);
            default:
                return WaypointsFragment.createViewModel(this.fragment);
        }
    }
}

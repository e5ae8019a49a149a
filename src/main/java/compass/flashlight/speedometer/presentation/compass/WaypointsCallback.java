package compass.flashlight.speedometer.presentation.compass;

import functions.ZeroArgFunction;

/**
 * Mode 0 handles a granted AR unlock; any other value builds the view model, so it can serve as a
 * lazy factory.
 */
public final class WaypointsCallback implements ZeroArgFunction {
    public final int mode;
    public final WaypointsFragment fragment;

    public WaypointsCallback(WaypointsFragment waypointsFragment, int mode) {
        this.mode = mode;
        this.fragment = waypointsFragment;
    }

    @Override // functions.ZeroArgFunction
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return WaypointsFragment.onArUnlockGranted(this.fragment);
            default:
                return WaypointsFragment.createViewModel(this.fragment);
        }
    }
}

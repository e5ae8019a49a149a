/*
 * Sends clicks from the waypoints screen to one of three static WaypointsFragment handlers, picked
 * by the constructor's mode, passing the fragment and the clicked view.
 */
package compass.flashlight.speedometer.presentation.compass;

import android.view.View;

public final class WaypointsClickListener implements View.OnClickListener {
    public final int mode;
    public final WaypointsFragment fragment;

    public WaypointsClickListener(WaypointsFragment waypointsFragment, int mode) {
        this.mode = mode;
        this.fragment = waypointsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                WaypointsFragment.onToggleNavClick(this.fragment, view);
                return;
            case 1:
                WaypointsFragment.onArNavClick(this.fragment, view);
                return;
            // Mode 2 and any unlisted mode fall through to the add handler.
            default:
                WaypointsFragment.onAddClick(this.fragment, view);
                return;
        }
    }
}

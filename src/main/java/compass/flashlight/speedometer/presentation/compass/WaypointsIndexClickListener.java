/*
 * Per-row click listener for the waypoints list. The row index is captured at construction and
 * passed, with the view, to a row, delete or chip handler on WaypointsFragment, picked by mode.
 */
package compass.flashlight.speedometer.presentation.compass;

import android.view.View;

public final class WaypointsIndexClickListener implements View.OnClickListener {
    public final int mode;
    public final WaypointsFragment fragment;
    public final int index;

    /**
     * The index is copied once, so if the list changes, this listener still passes the position it
     * was built with.
     */
    public WaypointsIndexClickListener(WaypointsFragment waypointsFragment, int index, int mode) {
        this.mode = mode;
        this.fragment = waypointsFragment;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                WaypointsFragment.onRowClick(this.fragment, this.index, view);
                return;
            case 1:
                WaypointsFragment.onDeleteClick(this.fragment, this.index, view);
                return;
            default:
                WaypointsFragment.onChipClick(this.fragment, this.index, view);
                return;
        }
    }
}

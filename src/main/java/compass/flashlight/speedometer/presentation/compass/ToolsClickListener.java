/*
 * Dispatches a click to one of six static ToolsFragment handlers, using a mode set once in the
 * constructor. One listener class thus serves the copy, calibrate, dashboard and bearing controls,
 * with each view getting its own instance.
 */
package compass.flashlight.speedometer.presentation.compass;

import android.view.View;

public final class ToolsClickListener implements View.OnClickListener {
    public final int mode;
    public final ToolsFragment fragment;

    public ToolsClickListener(ToolsFragment toolsFragment, int mode) {
        this.mode = mode;
        this.fragment = toolsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ToolsFragment.onCopyClick(this.fragment, view);
                return;
            case 1:
                ToolsFragment.onCalibrateClick(this.fragment, view);
                return;
            case 2:
                ToolsFragment.onDashboardClick(this.fragment, view);
                return;
            case 3:
                ToolsFragment.onSetBearingAClick(this.fragment, view);
                return;
            case 4:
                ToolsFragment.onSetBearingBClick(this.fragment, view);
                return;
            // Mode 5, and any value outside 0 to 4, ends here and clears the bearing.
            default:
                ToolsFragment.onClearBearingClick(this.fragment, view);
                return;
        }
    }
}

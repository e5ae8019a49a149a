/*
 * Click listener for compass theme items. It remembers which theme index it belongs to and, on
 * click, passes that index, the activity and the clicked view to either the select handler or the
 * unlock handler.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class CompassClickListener implements View.OnClickListener {

    public final int action;
    public final CompassActivity activity;
    public final int index;

    public CompassClickListener(CompassActivity compassActivity, int index, int action) {
        this.action = action;
        this.activity = compassActivity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        int index = this.index;
        CompassActivity compassActivity = this.activity;
        switch (action) {
            case 0:
                CompassActivity.onThemeClick(compassActivity, index, view);
                return;
            // Every nonzero action code goes to the unlock path.
            default:
                CompassActivity.onThemeUnlockClick(compassActivity, index, view);
                return;
        }
    }
}

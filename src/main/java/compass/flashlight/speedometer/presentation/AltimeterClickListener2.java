/*
 * Turns a click inside an AltimeterActivity bottom sheet into a call to one of four static
 * handlers, each given the activity, the sheet and the clicked view in that order.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class AltimeterClickListener2
implements View.OnClickListener {
    /**
     * 0 selects the option handler, 1 the action handler and 2 the navigate handler; any other
     * value selects the save handler.
     */
    public final int action;
    public final AltimeterActivity altimeterActivity;
    public final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;

    public AltimeterClickListener2(AltimeterActivity altimeterActivity, com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet, int action) {
        this.action = action;
        this.altimeterActivity = altimeterActivity;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                AltimeterActivity.onSheetOptionClick(this.altimeterActivity, this.bottomSheet, view);
                return;
            }
            case 1: {
                AltimeterActivity.onSheetActionClick(this.altimeterActivity, this.bottomSheet, view);
                return;
            }
            default: {
                AltimeterActivity.onSaveClick(this.altimeterActivity, this.bottomSheet, view);
                return;
            }
            // Case 2 has no body, so it leaves the switch and reaches the navigate call below;
            // every other case returns before that line.
            case 2: 
        }
        AltimeterActivity.onNavigateClick(this.altimeterActivity, this.bottomSheet, view);
    }
}

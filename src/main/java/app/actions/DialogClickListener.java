/*
 * Dispatches one click handler to one of two screens, based on a mode fixed at construction. Mode
 * 0 passes a radius choice to the manual-location activity. Any other mode passes a feedback click
 * to the in-app rating dialog.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import compass.flashlight.speedometer.presentation.rating.InAppRatingDialog;
import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually;

import java.util.List;

public final class DialogClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Object data;

    public DialogClickListener(int position, Activity activity, Object data, int mode) {
        this.mode = mode;
        this.position = position;
        this.activity = activity;
        this.data = data;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The untyped fields are cast per mode, so each caller must pair the mode with matching
        // types. Mode 0 needs an AddLocationsManually activity and a List; anything else fails
        // with ClassCastException here.
        switch (this.mode) {
            case 0:
                AddLocationsManually.selectRadius((AddLocationsManually) this.activity, (List) this.data, this.position);
                return;
            default:
                InAppRatingDialog.onFeedbackClick(this.position, this.activity, (AlertDialog) this.data, view);
                return;
        }
    }

    public final int position;
    public final int mode;
}

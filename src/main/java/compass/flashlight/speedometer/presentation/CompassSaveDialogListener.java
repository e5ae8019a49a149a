/*
 * Listener for the add-waypoint dialog. It keeps the name field and the coordinates until a button
 * is pressed, then hands them, together with the dialog and the button id, to
 * CompassActivity.onAddWaypointConfirmed.
 */
package compass.flashlight.speedometer.presentation;

import android.content.DialogInterface;
import android.widget.EditText;

public final class CompassSaveDialogListener implements DialogInterface.OnClickListener {

    public final EditText input;

    public final CompassActivity activity;

    /**
     * This is a boxed Double, so either coordinate may be null when it is passed on.
     */
    public final Double latitude;

    public final Double longitude;

    public CompassSaveDialogListener(EditText editText, CompassActivity compassActivity, Double latitude, Double longitude) {
        this.input = editText;
        this.activity = compassActivity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CompassActivity.onAddWaypointConfirmed(this.input, this.activity, this.latitude, this.longitude, dialogInterface, which);
    }
}

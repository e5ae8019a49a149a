/*
 * Binds a dialog button to one saved location. The activity, the location and its index are fixed
 * at construction. When a button is pressed, they are passed together with the dialog and the
 * pressed button to SavedLocationsActivity.onLocationDialogClick.
 */
package compass.flashlight.speedometer.presentation;

import compass.flashlight.speedometer.data.SavedLocation;

// Dialog button listener bound to one saved location and its list index.
public final class SavedLocationDeleteListener implements
        android.content.DialogInterface.OnClickListener {

    public final SavedLocationsActivity activity;

    public final SavedLocation location;

    public final int index;

    public SavedLocationDeleteListener(SavedLocationsActivity activity,
            SavedLocation location, int index) {
        this.activity = activity;
        this.location = location;
        this.index = index;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        SavedLocationsActivity.onLocationDialogClick(
                activity, location, index, dialog, which);
    }
}

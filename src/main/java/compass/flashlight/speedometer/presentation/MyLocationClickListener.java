/*
 * Routes clicks from seven MyLocation controls to static MyLocation handlers: coordinate format,
 * map type, two copy controls, share, save and the saved-locations list. The handler is selected
 * by the code given at construction.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class MyLocationClickListener implements View.OnClickListener {
    /**
     * Set once at construction, so the listener cannot be retargeted afterwards.
     */
    public final int action;
    public final MyLocation location;

    public MyLocationClickListener(MyLocation myLocation, int action) {
        this.action = action;
        this.location = myLocation;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        MyLocation myLocation = this.location;
        switch (action) {
            case 0:
                MyLocation.onCoordFormatClick(myLocation, view);
                return;
            case 1:
                MyLocation.openMapTypePicker(myLocation, view);
                return;
            case 2:
                MyLocation.onCopyClick(myLocation, view);
                return;
            case 3:
                MyLocation.onCopyButtonClick(myLocation, view);
                return;
            case 4:
                MyLocation.onShareClick(myLocation, view);
                return;
            case 5:
                MyLocation.onSaveClick(myLocation, view);
                return;
            // Any code above 5 or below 0 opens the saved-locations list.
            default:
                MyLocation.onSavedLocationsClick(myLocation, view);
                return;
        }
    }
}

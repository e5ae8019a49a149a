/*
 * Routes a click on the manual-locations screen by a fixed action code. Code 0 opens
 * AddLocationsManually through the screen's editLauncher, passing the screen's fallback
 * coordinates as the "current_lat" and "current_lng" extras; any other code finishes the screen.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually;
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations;

/**
 * Handles button clicks on the manual locations screen: opens the add screen or closes the screen.
 */
public final class LocationActionListener implements View.OnClickListener {

    /**
     * Only 0 has its own branch; every other value closes the screen.
     */
    public final int action;

    public final ManualLocations activity;

    public LocationActionListener(ManualLocations activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ManualLocations manualLocations = this.activity;
        switch (action) {
            case 0:
                Intent intent = new Intent(manualLocations, AddLocationsManually.class);
                // The fallback coordinates are read at click time, so later changes to them reach
                // the next launch.
                double lat = manualLocations.fallbackLat;
                double lng = manualLocations.fallbackLng;
                intent.putExtra("current_lat", lat);
                intent.putExtra("current_lng", lng);
                manualLocations.editLauncher.launch(intent);
                return;
            default:
                manualLocations.finish();
                return;
        }
    }
}

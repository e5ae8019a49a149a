/*
 * Captures a context, a latitude and longitude pair, and the fragment so that geocoding can run
 * later as a Runnable, on whatever thread or handler it is posted to.
 */
package compass.flashlight.speedometer.presentation.compass;

import android.content.Context;

public final class ToolsLocationRunnable implements Runnable {
    public final Context context;
    public final double latitude;
    public final double longitude;
    public final ToolsFragment fragment;

    public ToolsLocationRunnable(Context context, double latitude, double longitude, ToolsFragment toolsFragment) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fragment = toolsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        double latitude = this.latitude;
        double longitude = this.longitude;
        ToolsFragment toolsFragment = this.fragment;
        // All inputs are fixed at construction, so the coordinates are not re-read when run
        // executes.
        ToolsFragment.geocodeAddress(context, latitude, longitude, toolsFragment);
    }
}

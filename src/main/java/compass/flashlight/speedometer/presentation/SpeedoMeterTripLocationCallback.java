/*
 * Captures an activity and a TripSnapshot at creation, so a location delivered later reaches
 * onTripLocation together with that same snapshot.
 */
package compass.flashlight.speedometer.presentation;

import android.location.Location;

/** Receives a location for the bound trip snapshot. */
public final class SpeedoMeterTripLocationCallback implements kotlin.jvm.functions.Function1<Object, Object> {

    public final SpeedoMeterActivity speedoMeterActivity;
    public final SpeedoMeterActivity.TripSnapshot tripSnapshot;

    public SpeedoMeterTripLocationCallback(SpeedoMeterActivity speedoMeterActivity, SpeedoMeterActivity.TripSnapshot tripSnapshot) {
        this.speedoMeterActivity = speedoMeterActivity;
        this.tripSnapshot = tripSnapshot;
    }

    @Override
    public final Object invoke(Object location) {
        SpeedoMeterActivity.TripSnapshot snapshot = this.tripSnapshot;
        return SpeedoMeterActivity.onTripLocation(speedoMeterActivity, snapshot, (Location) location);
    }
}

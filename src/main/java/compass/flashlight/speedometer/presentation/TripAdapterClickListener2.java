package compass.flashlight.speedometer.presentation;

import android.view.View;

/** Click listener that forwards a trip row click together with the trip id. */
public final class TripAdapterClickListener2 implements View.OnClickListener {
    public final TripHistoryActivity tripHistoryActivity;
    public final long tripId;

    public TripAdapterClickListener2(TripHistoryActivity tripHistoryActivity, long tripId) {
        this.tripHistoryActivity = tripHistoryActivity;
        this.tripId = tripId;
    }

    @Override
    public final void onClick(View v) {
        // Builds no state of its own; the bound activity and trip id are passed straight to the
        // delete confirmation together with the clicked view.
        TripHistoryActivity.TripAdapter.confirmDeleteTrip(tripHistoryActivity, tripId, v);
    }
}

package compass.flashlight.speedometer.presentation;

/**
 * Deferred delete of one trip, bound to its id when the row is built.
 */
public final class TripAdapterCallable implements hd.a_2 {
    public final TripHistoryActivity tripHistory;
    public final long tripId;

    public TripAdapterCallable(TripHistoryActivity tripHistoryActivity, long tripId) {
        this.tripHistory = tripHistoryActivity;
        this.tripId = tripId;
    }

    @Override // hd.a_2
    public final Object invoke() {
        // Returns the adapter's result unchanged to the caller.
        return TripHistoryActivity.TripAdapter.deleteTrip(this.tripHistory, this.tripId);
    }
}

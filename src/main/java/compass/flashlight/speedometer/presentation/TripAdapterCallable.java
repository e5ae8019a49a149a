/*
 * Holds back the call to TripAdapter.deleteTrip for the trip id given at construction until
 * invoked as a Kotlin Function0, then returns that call's result.
 */
package compass.flashlight.speedometer.presentation;

public final class TripAdapterCallable implements kotlin.jvm.functions.Function0<Object> {
    public final TripHistoryActivity tripHistory;
    public final long tripId;

    public TripAdapterCallable(TripHistoryActivity tripHistoryActivity, long tripId) {
        this.tripHistory = tripHistoryActivity;
        this.tripId = tripId;
    }

    @Override // Function0
    public final Object invoke() {
        return TripHistoryActivity.TripAdapter.deleteTrip(this.tripHistory, this.tripId);
    }
}

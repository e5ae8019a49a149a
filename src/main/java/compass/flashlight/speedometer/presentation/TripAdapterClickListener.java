/*
 * Keeps four doubles and the history activity, and on click passes them in the same order,
 * followed by the view, to TripAdapter.onOpenMapClick.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class TripAdapterClickListener implements View.OnClickListener {
    /**
     * The four values are fixed at construction, so a click passes the numbers the listener was
     * built with, even if the data it came from changes later.
     */
    public final double         firstValue;
    public final double         secondValue;
    public final double         thirdValue;
    public final double         fourthValue;
    public final TripHistoryActivity tripHistory;

    public TripAdapterClickListener(double firstValue, double secondValue, double thirdValue, double fourthValue, TripHistoryActivity tripHistoryActivity) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.tripHistory = tripHistoryActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        double fourthValue = this.fourthValue;
        TripHistoryActivity.TripAdapter.onOpenMapClick(this.firstValue, this.secondValue, this.thirdValue, fourthValue, this.tripHistory, view);
    }
}

/*
 * Takes a trip's long id, a label, four other strings and nine doubles at construction. On click
 * it passes all of them, with the view last, to TripAdapter.onTripClick.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class TripItemClickListener implements View.OnClickListener {
    /**
     * The order in which fields are declared differs from the order of the constructor and the
     * call; only the parameter order of the constructor and of onTripClick matters.
     */
    public final String         label;
    public final double         ninthValue;
    public final String         thirdText;
    public final String         fourthText;
    public final double         sixthValue;
    public final double         seventhValue;
    public final double         eighthValue;
    public final String         secondText;
    public final TripHistoryActivity tripHistory;
    public final double             firstValue;
    public final double             secondValue;
    public final double             thirdValue;
    public final long               tripId;
    public final double             fourthValue;
    public final double             fifthValue;
    public final String         firstText;

    /**
     * The order is activity, label, three doubles, trip id, two doubles, two strings, four
     * doubles, two strings. Swapping two doubles or two strings still compiles, so keep this order
     * identical to onTripClick's.
     */
    public TripItemClickListener(TripHistoryActivity tripHistoryActivity, String label, double firstValue, double secondValue, double thirdValue, long tripId, double fourthValue, double fifthValue, String firstText, String secondText, double sixthValue, double seventhValue, double eighthValue, double ninthValue, String thirdText, String fourthText) {
        this.tripHistory = tripHistoryActivity;
        this.label = label;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.tripId = tripId;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        this.firstText = firstText;
        this.secondText = secondText;
        this.sixthValue = sixthValue;
        this.seventhValue = seventhValue;
        this.eighthValue = eighthValue;
        this.ninthValue = ninthValue;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String thirdText = this.thirdText;
        String fourthText = this.fourthText;
        // Passes every field in the constructor's order and appends the clicked view as the final
        // argument.
        TripHistoryActivity.TripAdapter.onTripClick(this.tripHistory, this.label, this.firstValue, this.secondValue, this.thirdValue, this.tripId, this.fourthValue, this.fifthValue, this.firstText, this.secondText, this.sixthValue, this.seventhValue, this.eighthValue, this.ninthValue, thirdText, fourthText, view);
    }
}

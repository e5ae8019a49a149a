/*
 * Click listener for the area calculator's saved places screen. Code 0 sends the click to the back
 * handler and any other code sends it to the clear-all handler; both receive the stored screen and
 * the clicked view.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class SavedPlacesClickListener implements View.OnClickListener {

    public final int action;
    public final AreaCalculatorSavedPlaces places;

    public SavedPlacesClickListener(AreaCalculatorSavedPlaces areaCalculatorSavedPlaces, int action) {
        this.action = action;
        this.places = areaCalculatorSavedPlaces;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AreaCalculatorSavedPlaces areaCalculatorSavedPlaces = this.places;
        switch (action) {
            case 0:
                AreaCalculatorSavedPlaces.onBackClick(areaCalculatorSavedPlaces, view);
                return;
            default:
                AreaCalculatorSavedPlaces.onClearAllClick(areaCalculatorSavedPlaces, view);
                return;
        }
    }
}

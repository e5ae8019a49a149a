/*
 * Save button listener for a bottom sheet form. It captures the name, distance and note fields,
 * the sheet itself and the unit flag, and on click forwards them with the clicked view to
 * SpeedoMeterActivity.onSaveClick.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;
import android.widget.EditText;

public final class SpeedoMeterSaveClickListener implements View.OnClickListener {

    public final EditText nameInput;

    public final SpeedoMeterActivity activity;

    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public final EditText distanceInput;

    /**
     * Captured at construction, so later unit changes do not reach this listener.
     */
    public final boolean useMetric;

    public final EditText noteInput;

    public SpeedoMeterSaveClickListener(EditText nameInput, SpeedoMeterActivity speedoMeterActivity, com.google.android.material.bottomsheet.BottomSheetDialog sheet, EditText distanceInput, boolean useMetric, EditText noteInput) {
        this.nameInput = nameInput;
        this.activity = speedoMeterActivity;
        this.sheet = sheet;
        this.distanceInput = distanceInput;
        this.useMetric = useMetric;
        this.noteInput = noteInput;
    }

    @Override
    public final void onClick(View view) {
        SpeedoMeterActivity.onSaveClick(this.nameInput, this.activity, this.sheet, this.distanceInput, this.useMetric, this.noteInput, view);
    }
}

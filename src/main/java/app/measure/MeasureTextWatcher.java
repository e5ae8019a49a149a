/*
 * Text watcher for the sheet's input field. After each edit it has
 * DistanceMeasureActivity.updateNameCounter refresh valueView from the field and hides hiddenView.
 * The before and on-change hooks do nothing.
 */
package app.measure;

import compass.flashlight.speedometer.tools.DistanceMeasureActivity;

public final class MeasureTextWatcher implements android.text.TextWatcher {
    public final android.widget.TextView hiddenView;
    public final android.widget.TextView valueView;
    public final DistanceMeasureActivity activity;
    public final android.widget.EditText inputField;

    public MeasureTextWatcher(
            android.widget.TextView hiddenView,
            android.widget.TextView valueView,
            DistanceMeasureActivity activity,
            android.widget.EditText inputField
    ) {
        this.hiddenView = hiddenView;
        this.valueView = valueView;
        this.activity = activity;
        this.inputField = inputField;
    }

    @Override
    public final void afterTextChanged(android.text.Editable editable) {
        DistanceMeasureActivity activity = this.activity;
        android.widget.EditText inputField = this.inputField;
        DistanceMeasureActivity.updateNameCounter(this.valueView, activity, inputField);
        // Visibility 4 is View.INVISIBLE: hiddenView is hidden on every edit but keeps its layout
        // space, so surrounding views do not shift.
        this.hiddenView.setVisibility(4);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int count, int after) {
    }
}

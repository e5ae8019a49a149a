package compass.flashlight.speedometer.presentation;

// Routes checked-state changes to the handler selected by kind;
// the held activity is cast to the class that owns that handler.
public final class CompassCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public final BaseLocaleActivity activity;

    public CompassCheckedListener(BaseLocaleActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
        // The activity is held as BaseLocaleActivity, so the cast in each case throws
        // ClassCastException if the kind does not match the activity that was passed in.
        switch (kind) {
            case 0:
                CompassActivity.onHapticToggled(((CompassActivity) activity), button, isChecked);
                break;
            case 1:
                CompassActivity.onUseTrueNorthChanged(((CompassActivity) activity), button, isChecked);
                break;
            default:
                // Every kind other than 0 and 1 expects an AreaCalculator; a CompassActivity with
                // a bad kind fails here.
                AreaCalculator.onSwitchToggled(((AreaCalculator) activity), button, isChecked);
                break;
        }
    }
}

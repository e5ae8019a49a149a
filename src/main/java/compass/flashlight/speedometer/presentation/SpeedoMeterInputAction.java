/*
 * Holds three output TextViews, three EditText inputs and a unit flag, so that invoking this
 * ZeroArgFunction calls SpeedoMeterActivity.applyInputValues with exactly those references.
 */
package compass.flashlight.speedometer.presentation;

import android.widget.EditText;
import android.widget.TextView;

import functions.ZeroArgFunction;

public final class SpeedoMeterInputAction implements ZeroArgFunction {

    public final TextView labelView;

    public final TextView valueView;

    public final TextView unitView;

    public final SpeedoMeterActivity activity;

    /**
     * Fixed when the action is built, so a later unit change needs a new instance to take effect
     * here.
     */
    public final boolean useMetric;

    public final EditText speedInput;

    public final EditText distanceInput;

    public final EditText durationInput;

    public SpeedoMeterInputAction(TextView labelView, TextView valueView, TextView unitView, SpeedoMeterActivity speedoMeterActivity, boolean useMetric, EditText speedInput, EditText distanceInput, EditText durationInput) {
        this.labelView = labelView;
        this.valueView = valueView;
        this.unitView = unitView;
        this.activity = speedoMeterActivity;
        this.useMetric = useMetric;
        this.speedInput = speedInput;
        this.distanceInput = distanceInput;
        this.durationInput = durationInput;
    }

    @Override
    public final Object invoke() {
        return SpeedoMeterActivity.applyInputValues(this.labelView, this.valueView, this.unitView, this.activity, this.useMetric, this.speedInput, this.distanceInput, this.durationInput);
    }
}

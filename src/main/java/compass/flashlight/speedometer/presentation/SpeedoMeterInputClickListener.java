package compass.flashlight.speedometer.presentation;

import android.view.View;
import android.widget.EditText;

/** Click listener that passes a flag, a value and an input field to SpeedoMeterActivity. */
public final class SpeedoMeterInputClickListener implements View.OnClickListener {
    public final double value;
    public final boolean flag;
    public final EditText input;

    public SpeedoMeterInputClickListener(boolean flag, double value, EditText input) {
        this.flag = flag;
        this.value = value;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        // Static handler. The flag, value and input field are captured at construction, so later
        // changes to the listener's source do not reach it.
        SpeedoMeterActivity.onValueInputClick(flag, value, input, v);
    }
}

/*
 * Passes every touch to AltimeterActivity.onChartTouch and returns its answer on whether the event
 * was consumed; the class keeps no state.
 */
package compass.flashlight.speedometer.presentation;

import android.view.MotionEvent;
import android.view.View;

public final class AltimeterTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return AltimeterActivity.onChartTouch(motionEvent, view);
    }
}

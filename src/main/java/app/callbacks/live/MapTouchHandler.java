package app.callbacks.live;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

// Feeds touch events to the scale and gesture detectors
public final class MapTouchHandler implements View.OnTouchListener {
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    // Creates touch handler with gesture detectors
    public MapTouchHandler(ScaleGestureDetector scaleDetector, GestureDetector gestureDetector) {
        this.scaleDetector = scaleDetector;
        this.gestureDetector = gestureDetector;
    }

    // Forwards events to both detectors, performs a click on release and consumes the event
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event so pinch and gestures can work together.
        this.scaleDetector.onTouchEvent(event);
        this.gestureDetector.onTouchEvent(event);
        // Action 1 is ACTION_UP; performClick keeps click and accessibility handling working,
        // since the event is consumed.
        if (event.getActionMasked() == 1) {
            v.performClick();
        }
        return true;
    }
}

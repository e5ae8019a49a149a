/*
 * Routes touch events to AreaCalculator.onDragTouch when kind is 0, with the target cast to the
 * calculator, and for every other kind to HomeActivity.onEarthTouch with the target cast to a
 * GestureDetector; the handler's boolean decides whether the touch is consumed.
 */
package compass.flashlight.speedometer.presentation;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class ViewTouchListener
implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ViewTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            default: {
                return HomeActivity.onEarthTouch((GestureDetector)this.target, view, motionEvent);
            }
            case 0: 
        }
        return AreaCalculator.onDragTouch((AreaCalculator)this.target, view, motionEvent);
    }
}

/*
 * Routes a view's layout-change callback to one of two static handlers on QiblaSkyFragment,
 * passing the stored QiblaSkyCallback and all eight old and new bounds unchanged.
 */
package compass.flashlight.speedometer.presentation.compass;

import android.view.View;

public final class QiblaLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final QiblaSkyCallback owner;

    public QiblaLayoutListener(QiblaSkyCallback qiblaSkyCallback, int mode) {
        this.mode = mode;
        this.owner = qiblaSkyCallback;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Mode 0 goes to the index handler. Any other value, not just 1, goes to the card handler.
        switch (this.mode) {
            case 0:
                QiblaSkyFragment.forwardIndexLayoutChange(this.owner, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            default:
                QiblaSkyFragment.forwardCardLayoutChange(this.owner, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
        }
    }
}

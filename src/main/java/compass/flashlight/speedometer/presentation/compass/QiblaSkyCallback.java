package compass.flashlight.speedometer.presentation.compass;

import android.view.View;

import functions.ZeroArgFunction;

/**
 * Deferred call that positions the heading card for a view and bearing captured when the callback
 * was made.
 */
public final class QiblaSkyCallback implements ZeroArgFunction {
    public final QiblaSkyFragment fragment;
    public final View view;
    public final float bearing;

    public QiblaSkyCallback(QiblaSkyFragment qiblaSkyFragment, View view, float bearing) {
        this.fragment = qiblaSkyFragment;
        this.view = view;
        this.bearing = bearing;
    }

    @Override // functions.ZeroArgFunction
    public final Object invoke() {
        View view = this.view;
        float bearing = this.bearing;
        return QiblaSkyFragment.positionHeadingCard(this.fragment, view, bearing);
    }
}

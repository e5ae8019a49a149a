package compass.flashlight.speedometer.presentation.compass;

import android.view.View;

/**
 * Deferred call that positions the heading card for a view and gap (px) captured when the callback
 * was made.
 */
public final class QiblaSkyCallback implements kotlin.jvm.functions.Function0<Object> {
    public final QiblaSkyFragment fragment;
    public final View view;
    public final float gapPx;

    public QiblaSkyCallback(QiblaSkyFragment qiblaSkyFragment, View view, float gapPx) {
        this.fragment = qiblaSkyFragment;
        this.view = view;
        this.gapPx = gapPx;
    }

    @Override
    public final Object invoke() {
        View view = this.view;
        float gapPx = this.gapPx;
        return QiblaSkyFragment.positionHeadingCard(this.fragment, view, gapPx);
    }
}

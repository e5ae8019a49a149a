package app.editor;

import app.stamp.template.BrandLogo;
import app.stamp.template.FormState;

import functions.Function1;

/**
 * Builds a state copy with one float replaced. Mode 0 and the default mode set different FormState
 * fields, picked by the masks 524279 and 524223; mode 1 sets the BrandLogo value.
 */
public final class SliderValueUpdater implements Function1 {
    public final int mode;
    public final float value;

    public SliderValueUpdater(float value, int mode) {
        this.mode = mode;
        this.value = value;
    }


    @Override
    public final Object invoke(Object t) {
        Object current = t;
        switch (mode) {
            case 0:
                return FormState.copy((FormState) current, null, value, null, 0.0f, false, null, null, null, null, null, null, null, null, null, 524279);
            case 1:
                return BrandLogo.copy((BrandLogo) current, null, value, 7);
            default:
                return FormState.copy((FormState) current, null, 0.0f, null, value, false, null, null, null, null, null, null, null, null, null, 524223);
        }
    }
}

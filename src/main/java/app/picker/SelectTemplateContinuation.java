/*
 * Keeps the suspended state of TemplatePickerActivity.onTemplateChosen so that call can resume.
 * invokeSuspend stores the resumed result, flags label and hands this same object back to
 * onTemplateChosen.
 */
package app.picker;

import compass.flashlight.speedometer.tools.geophoto.stamp.ui.picker.TemplatePickerActivity;

import app.stamp.template.TemplateStyle;

import coroutines.impl.BaseContinuationImpl;

public final class SelectTemplateContinuation extends BaseContinuationImpl {
    public final TemplatePickerActivity activity;
    public TemplateStyle template;
    public Object result;
    public int label;

    public SelectTemplateContinuation(
            TemplatePickerActivity templatePickerActivity,
            BaseContinuationImpl continuation) {
        super(continuation);
        this.activity = templatePickerActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the continuation as resumed.
        this.label |= Integer.MIN_VALUE;
        // Calls the static helper with null as its middle argument and this object as the
        // continuation, and returns its result unchanged.
        return TemplatePickerActivity.onTemplateChosen(
                this.activity, null, this);
    }
}

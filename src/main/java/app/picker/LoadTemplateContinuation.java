/*
 * Keeps the suspended state of the activity's saveTemplatePreferences call so that the call can
 * resume. The fields hold that call's values between suspension and resumption. invokeSuspend
 * records the resumed result, flags label, then calls saveTemplatePreferences again with this same
 * object.
 */
package app.picker;

import compass.flashlight.speedometer.tools.geophoto.stamp.ui.picker.TemplatePickerActivity;

import app.stamp.TemplateRepository;

import app.stamp.template.StampTemplate;
import app.stamp.template.TemplateStyle;

import store.PickerStore;

import coroutines.impl.BaseContinuationImpl;

public final class LoadTemplateContinuation extends BaseContinuationImpl {
    public final TemplatePickerActivity activity;
    public String label2;
    public TemplateRepository repository;
    public PickerStore store;
    public TemplateStyle template;
    public StampTemplate item;
    public Object result;
    /**
     * Progress marker. invokeSuspend sets its sign bit on each resumption and leaves the lower
     * bits unchanged.
     */
    public int label;

    public LoadTemplateContinuation(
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
        int resultCode = TemplatePickerActivity.DEFAULT_RESULT_CODE;
        // Passes null for the first argument and this object as the continuation, and returns the
        // call's result unchanged to the resumer.
        return this.activity.saveTemplatePreferences(
                null, this);
    }
}

/*
 * Handles a tapped ProjectTemplate for TemplatePickerActivity, with kind (fixed at construction)
 * choosing one of four reactions. They are: open the edit sheet and mark an edit pending; record a
 * new selection and its saving flag; record the selection and launch a TemplateSaveRoutine; or
 * just open the edit sheet. Every branch writes activity fields directly and returns Unit.
 */
package app.picker;

import androidx.lifecycle.LifecycleOwnerKt;

import compass.flashlight.speedometer.tools.peldetec.stamp.ui.picker.TemplatePickerActivity;

import kotlin.jvm.functions.Function1;

import app.stamp.template.ProjectTemplate;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.Unit;

public final class PickerStateHandler implements Function1 {

    /**
     * Picks the switch branch in invoke. Any value other than 0, 1 and 2 falls to the default
     * branch.
     */
    public final int kind;
    public final TemplatePickerActivity activity;

    public PickerStateHandler(
            TemplatePickerActivity templatePickerActivity,
            int kind) {
        this.kind = kind;
        this.activity = templatePickerActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // Starts true. Case 0 stores it as pendingEdit, and case 1 clears it when the pick is
        // unchanged.
        boolean flag = true;
        Unit unit = Unit.INSTANCE;
        TemplatePickerActivity templatePickerActivity =
                this.activity;
        // The cast assumes every caller passes a ProjectTemplate; any other argument fails here with
        // a ClassCastException.
        ProjectTemplate templateStyle = (ProjectTemplate) obj;
        switch (kind) {
            case 0: {
                int resultCode = TemplatePickerActivity.DEFAULT_RESULT_CODE;
                // getClass throws NullPointerException for null, so a null template stops here
                // before any activity field changes.
                templateStyle.getClass();
                templatePickerActivity.pendingEdit = flag;
                templatePickerActivity.showEditSheet(templateStyle);
                return unit;
            }
            case 1: {
                int resultCode = TemplatePickerActivity.DEFAULT_RESULT_CODE;
                templateStyle.getClass();
                templatePickerActivity.selectedTemplate =
                        templateStyle;
                // Example: if the screen opened on the template now picked, isSaving becomes
                // false, and picking any other template sets it true.
                if (templateStyle
                        == templatePickerActivity.initialTemplate) {
                    flag = false;
                }
                templatePickerActivity.isSaving = flag;
                // pendingEdit survives only when the pick is BRANDED; every other pick clears it.
                if (templateStyle
                        != ProjectTemplate.BRANDED) {
                    templatePickerActivity.pendingEdit = false;
                }
                return unit;
            }
            case 2: {
                int resultCode = TemplatePickerActivity.DEFAULT_RESULT_CODE;
                templateStyle.getClass();
                templatePickerActivity.selectedTemplate =
                        templateStyle;
                // The save runs on the activity's lifecycle scope, so it is tied to that scope
                // rather than to this callback.
                BuildersKt.launch(
                        LifecycleOwnerKt.getLifecycleScope(
                                templatePickerActivity),
                        EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT,
                        new TemplateSaveRoutine(
                                templatePickerActivity,
                                templateStyle,
                                null,
                                0));
                return unit;
            }
            default: {
                int resultCode = TemplatePickerActivity.DEFAULT_RESULT_CODE;
                // Unlike case 0, this leaves pendingEdit as it was.
                templateStyle.getClass();
                templatePickerActivity.showEditSheet(templateStyle);
                return unit;
            }
        }
    }
}

/*
 * Holds three short UI steps of the location-save flow in one suspend lambda class, chosen by
 * stage. Stage 0 re-enables the save button. Stage 1 marks the name field with an error, focuses
 * it and re-enables the button. Any other stage shows a saved toast, whose text differs in edit
 * mode, sets RESULT_OK and finishes the activity. No branch suspends; each runs straight through
 * in invokeSuspend.
 */
package app.actions;

import android.widget.Toast;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import np.NPFog;

public final class SaveLocationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed per instance; create copies it so the fresh instance runs the same branch.
     */
    public final int stage;
    public final AddLocationsManually activity;

    public SaveLocationCoroutine(int stage, AddLocationsManually addLocationsManually, Continuation continuation) {
        super(2, continuation);
        this.stage = stage;
        this.activity = addLocationsManually;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.stage) {
            case 0:
                return new SaveLocationCoroutine(0, this.activity, continuation);
            case 1:
                return new SaveLocationCoroutine(1, this.activity, continuation);
            default:
                return new SaveLocationCoroutine(2, this.activity, continuation);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int stage = this.stage;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        switch (stage) {
            case 0:
                // invoke is the Function2 entry point: it builds a fresh instance through create
                // and runs its body at once with Unit. The three branches differ only in which
                // stage that instance carries.
                SaveLocationCoroutine enableTask = (SaveLocationCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                enableTask.invokeSuspend(unit);
                return unit;
            case 1:
                SaveLocationCoroutine errorTask = (SaveLocationCoroutine) create(coroutineScope, continuation);
                Unit errorUnit = Unit.INSTANCE;
                errorTask.invokeSuspend(errorUnit);
                return errorUnit;
            default:
                SaveLocationCoroutine finishTask = (SaveLocationCoroutine) create(coroutineScope, continuation);
                Unit finishUnit = Unit.INSTANCE;
                finishTask.invokeSuspend(finishUnit);
                return finishUnit;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int stage = this.stage;
        Unit unit = Unit.INSTANCE;
        AddLocationsManually activity = this.activity;
        switch (stage) {
            case 0:
                // throwOnFailure rethrows only when resumed with a failed Result. A normal start
                // passes Unit, so the body runs.
                ResultKt.throwOnFailure(result);
                activity.getBinding().btnSave.setEnabled(true);
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                activity.getBinding().etLocationName.setError(activity.getString(NPFog.d(2140735487)));
                activity.getBinding().etLocationName.requestFocus();
                activity.getBinding().btnSave.setEnabled(true);
                break;
            default:
                ResultKt.throwOnFailure(result);
                // Toast duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, activity.getString(activity.isEditMode ? NPFog.d(2140734633) : R.string.loc_saved_toast), 0).show();
                // -1 is Activity.RESULT_OK, so the screen that started this activity for a result
                // sees success.
                activity.setResult(-1);
                activity.finish();
                break;
        }
        return unit;
    }
}

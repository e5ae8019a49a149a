/*
 * Keyboard-action handler for a bottom-sheet input in DistanceMeasureActivity. It carries the same
 * seven values as MeasureSubmitClickListener and hands them to the same static confirmName, so
 * pressing Done and tapping submit follow one path.
 */
package app.measure;

import compass.flashlight.speedometer.tools.DistanceMeasureActivity;

import kotlin.jvm.functions.Function1;

public final class MeasureEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    public final android.widget.EditText input;
    public final DistanceMeasureActivity activity;
    public final boolean flag;
    public final java.lang.Long value;
    public final android.widget.TextView resultView;
    public final Function1 callback;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public MeasureEditorActionListener(
            android.widget.EditText input,
            DistanceMeasureActivity activity,
            boolean flag,
            java.lang.Long value,
            android.widget.TextView resultView,
            Function1 callback,
            com.google.android.material.bottomsheet.BottomSheetDialog sheet
    ) {
        this.input = input;
        this.activity = activity;
        this.flag = flag;
        this.value = value;
        this.resultView = resultView;
        this.callback = callback;
        this.sheet = sheet;
    }

    @Override
    public final boolean onEditorAction(android.widget.TextView view, int actionId, android.view.KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning true marks that action handled, while every
        // other action returns false and falls through to the default handling.
        if (actionId == 6) {
            DistanceMeasureActivity.confirmName(
                    this.input,
                    this.activity,
                    this.flag,
                    this.value,
                    this.resultView,
                    this.callback,
                    this.sheet
            );
            return true;
        }
        String[] permissions = DistanceMeasureActivity.LOCATION_PERMISSIONS;
        return false;
    }
}

/*
 * Click counterpart of MeasureEditorActionListener. It captures the sheet's input, the activity, a
 * flag, a Long, a result view, a callback and the sheet itself, then forwards all of them
 * unchanged to DistanceMeasureActivity.confirmName on each click.
 */
package app.measure;

import compass.flashlight.speedometer.tools.DistanceMeasureActivity;

import kotlin.jvm.functions.Function1;

public final class MeasureSubmitClickListener implements android.view.View.OnClickListener {
    public final android.widget.EditText input;
    public final DistanceMeasureActivity activity;
    public final boolean flag;
    public final java.lang.Long value;
    public final android.widget.TextView resultView;
    public final Function1 callback;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public MeasureSubmitClickListener(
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
    public final void onClick(android.view.View view) {
        DistanceMeasureActivity.confirmName(
                this.input,
                this.activity,
                this.flag,
                this.value,
                this.resultView,
                this.callback,
                this.sheet
        );
    }
}

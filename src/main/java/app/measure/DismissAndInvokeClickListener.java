/*
 * Click handler for the confirm sheet's buttons. The constructor fixes the mode: the
 * three-argument form gives 0 and the two-argument form gives 1. Both paths set the flag and
 * dismiss the sheet before the action runs.
 */
package app.measure;

import compass.flashlight.speedometer.tools.ArMeasureActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The buttons of ArMeasureActivity's confirm sheet: marks the sheet handled (the activity's
 * destroyed flag), dismisses it and runs the action; mode 0 (confirm) calls the action without a
 * null check, mode 1 (cancel) allows null.
 */
public final class DismissAndInvokeClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final ArMeasureActivity activity;
    public final Function0<Unit> action;

    public DismissAndInvokeClickListener(
            ArMeasureActivity activity,
            android.widget.TextView view,
            Function0<Unit> action

    ) {
        this.mode = 0;
        this.activity = activity;
        this.action = action;
    }

    public DismissAndInvokeClickListener(
            ArMeasureActivity activity,
            Function0<Unit> action
    ) {
        this.mode = 1;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(android.view.View view) {

        switch (mode) {
            case 0: {
                ArMeasureActivity measureActivity = this.activity;
                measureActivity.destroyed = true;
                // Any error from dismiss is swallowed so the action still runs, and a null
                // confirmSheet is simply skipped.
                try {
                    BottomSheetDialog sheet = measureActivity.confirmSheet;
                    if (sheet != null) {
                        sheet.dismiss();
                    }
                } catch (Throwable ignored) {
                }
                this.action.invoke();
                return;
            }
            default: {
                ArMeasureActivity measureActivity = this.activity;
                measureActivity.destroyed = true;
                try {
                    BottomSheetDialog sheet = measureActivity.confirmSheet;
                    if (sheet != null) {
                        sheet.dismiss();
                    }
                } catch (Throwable ignored) {
                }
                // Mode 1 tolerates a null action, so the button can just close the sheet.
                Function0<Unit> callback = this.action;
                if (callback != null) {
                    callback.invoke();
                }
                return;
            }
        }
    }
}

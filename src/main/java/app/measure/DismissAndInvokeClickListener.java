package app.measure;

import compass.flashlight.speedometer.tools.ArMeasureActivity;

import functions.ZeroArgFunction;

import dialog.DialogHandle;

/**
 * Marks the activity destroyed, dismisses its confirm sheet and runs the action; mode 0 calls the
 * action without a null check, mode 1 allows null.
 */
public final class DismissAndInvokeClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final ArMeasureActivity activity;
    public final ZeroArgFunction action;

    public DismissAndInvokeClickListener(
            ArMeasureActivity activity,
            android.widget.TextView view,
            ZeroArgFunction action

    ) {
        // The view argument is not stored; it only selects this mode.
        this.mode = 0;
        this.activity = activity;
        this.action = action;
    }

    public DismissAndInvokeClickListener(
            ArMeasureActivity activity,
            ZeroArgFunction action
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
                // Set before dismissing so dismissal callbacks see the activity as destroyed.
                measureActivity.destroyed = true;
                try {
                    DialogHandle sheet = measureActivity.confirmSheet;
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
                    DialogHandle sheet = measureActivity.confirmSheet;
                    if (sheet != null) {
                        sheet.dismiss();
                    }
                } catch (Throwable ignored) {
                }
                ZeroArgFunction callback = this.action;
                if (callback != null) {
                    callback.invoke();
                }
                return;
            }
        }
    }
}

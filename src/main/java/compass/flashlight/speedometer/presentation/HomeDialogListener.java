/*
 * Forwards a dialog button press to HomeActivity.onRationaleGrantClick. The options array captured
 * at construction goes with it, so the handler has the options alongside the dialog and the
 * pressed button.
 */
package compass.flashlight.speedometer.presentation;

// Dialog button listener that keeps the activity and the dialog's options.
public final class HomeDialogListener implements android.content.DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public final String[] options;

    public HomeDialogListener(HomeActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog,
            int which) {
        HomeActivity.onRationaleGrantClick(
                activity, options, dialog, which);
    }
}

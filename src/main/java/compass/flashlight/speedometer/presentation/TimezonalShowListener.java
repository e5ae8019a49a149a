/*
 * Defers bottom sheet setup until the dialog is shown. The sheet and view captured at construction
 * are then passed, with the activity and the shown dialog, to
 * TimezonalActivity.configureBottomSheet.
 */
package compass.flashlight.speedometer.presentation;

// Show listener that passes the captured sheet and view to TimezonalActivity.
public final class TimezonalShowListener implements android.content.DialogInterface.OnShowListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public final android.view.View view;

    public final TimezonalActivity activity;

    public TimezonalShowListener(
            com.google.android.material.bottomsheet.BottomSheetDialog sheet,
            android.view.View view, TimezonalActivity activity) {
        this.sheet = sheet;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onShow(android.content.DialogInterface dialog) {
        TimezonalActivity.configureBottomSheet(
                sheet, view, activity, dialog);
    }
}

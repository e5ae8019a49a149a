/*
 * When the dialog is shown, hands the EditText given at construction and the shown dialog to
 * TimezonalActivity.onInputDialogShown, so each instance is tied to that one input field.
 */
package compass.flashlight.speedometer.presentation;

import android.content.DialogInterface;
import android.widget.EditText;

public final class TimezonalDialogShowListener implements DialogInterface.OnShowListener {
    public final EditText editText;

    public TimezonalDialogShowListener(EditText editText) {
        this.editText = editText;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        TimezonalActivity.onInputDialogShown(this.editText, dialogInterface);
    }
}

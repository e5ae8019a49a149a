/*
 * Supplies the dialog a platform DialogFragment shows: a dialog preset in the public dialog field
 * wins, otherwise a blank AlertDialog is built from the host activity and reused. Cancellation of
 * whichever dialog is shown is passed on to cancelListener when one is set.
 */
package app.compat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.f0_2;

public class CancelableDialogFragment extends DialogFragment {

    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    public CancelableDialogFragment() {
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            return dialog;
        }
        setShowsDialog(false);
        // The blank AlertDialog is created on the first fallback call only, and later calls return
        // that same instance.
        if (alertDialog == null) {
            Activity activity = getActivity();
            f0_2.i(activity);
            alertDialog = new AlertDialog.Builder(activity).create();
        }
        return alertDialog;
    }

    public CancelableDialogFragment(int i) {
    }
}

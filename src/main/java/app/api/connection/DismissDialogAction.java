/*
 * When w runs, it clears the pending resolution on the owner's tracker, then reports the
 * cancellation, then dismisses the dialog.
 */
package app.api.connection;

import android.app.AlertDialog;
import android.app.Dialog;

public final class DismissDialogAction extends com.bumptech.glide.d_2 {
    public final ResolutionDialogHost owner;
    public final AlertDialog dialog;

    public DismissDialogAction(ResolutionDialogHost owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void w() {
        // This cast throws if the owner's tracker is not a ResolutionTracker.
        ResolutionTracker tracker = (ResolutionTracker) this.owner.tracker;
        tracker.pendingResolution.set(null);
        tracker.onResolutionCanceled();
        Dialog current = this.dialog;
        // Dismiss only while the dialog is still shown.
        if (current.isShowing()) {
            current.dismiss();
        }
    }
}

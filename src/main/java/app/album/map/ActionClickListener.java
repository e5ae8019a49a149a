/*
 * Handles clicks on the fullscreen photo screen's controls, with one listener instance per control
 * picked by the integer action code fixed at construction. Code 0 closes the activity. Code 1
 * starts a PhotoFullscreenTask for the current photo's Uri as a coroutine in the activity's
 * lifecycle scope. Any other code first asks for confirmation in a dialog, whose positive button
 * passes the Uri on to a LocationDialogListener. Both Uri-based branches do nothing when the
 * activity reports no current Uri.
 */
package app.album.map;

import app.actions.LocationDialogListener;

import android.net.Uri;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import np.NPFog;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value other than 0 and 1 takes the dialog branch.
     */
    public final int action;
    public final PhotoFullscreenActivity activity;

    public ActionClickListener(PhotoFullscreenActivity photoFullscreenActivity, int i) {
        action = i;
        activity = photoFullscreenActivity;
    }

    @Override
    public final void onClick(View view) {
        int currentAction = action;
        PhotoFullscreenActivity photoFullscreenActivity = activity;
        switch (currentAction) {
            case 0: {
                int initState = PhotoFullscreenActivity.INIT_STATE;
                photoFullscreenActivity.finish();
                return;
            }
            case 1: {
                int initState = PhotoFullscreenActivity.INIT_STATE;
                Uri uri = photoFullscreenActivity.getCurrentUri();
                if (uri != null) {
                    // Launching in the lifecycle scope ties the task to the activity, so it is
                    // cancelled if the activity is destroyed before it finishes.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(photoFullscreenActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PhotoFullscreenTask(photoFullscreenActivity, uri, 3));
                    return;
                }
                return;
            }
            default: {
                int initState = PhotoFullscreenActivity.INIT_STATE;
                Uri uri2 = photoFullscreenActivity.getCurrentUri();
                if (uri2 != null) {
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(photoFullscreenActivity);
                    dialogBuilder.setTitle(photoFullscreenActivity.getString(NPFog.d(2140733818)));
                    dialogBuilder.setMessage(photoFullscreenActivity.getString(NPFog.d(2140733819)));
                    // The null listener means the negative button only dismisses the dialog.
                    dialogBuilder.setNegativeButton(photoFullscreenActivity.getString(NPFog.d(2140733820)), null);
                    // The Uri is captured when the button is clicked, so the positive action
                    // targets the photo shown then, even if the page changes while the dialog is
                    // open.
                    dialogBuilder.setPositiveButton(photoFullscreenActivity.getString(NPFog.d(2140733823)), new LocationDialogListener(photoFullscreenActivity, 2, uri2));
                    dialogBuilder.show();
                    return;
                }
                return;
            }
        }
    }
}

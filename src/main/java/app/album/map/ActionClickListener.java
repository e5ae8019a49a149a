package app.album.map;

import android.net.Uri;
import android.view.View;

import androidx.lifecycle.w0_2;

import app.actions.LocationDialogListener;

import compass.flashlight.speedometer.tools.geophoto.album.PhotoFullscreenActivity;

import i.e_2;
import np.NPFog;
import p8.b_2;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final PhotoFullscreenActivity activity;

    /**
     * The action code picks the button behaviour: 0 closes the screen, 1 starts a task on the
     * current photo, and any other value opens a confirmation dialog.
     */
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
                // Without a current photo the button does nothing.
                if (uri != null) {
                    // The task is launched in the activity's lifecycle scope.
                    rd.w_2.p(w0_2.e(photoFullscreenActivity), null, new PhotoFullscreenTask(photoFullscreenActivity, uri, null, 3), 3);
                    return;
                }
                return;
            }
            default: {
                int initState = PhotoFullscreenActivity.INIT_STATE;
                Uri uri2 = photoFullscreenActivity.getCurrentUri();
                if (uri2 != null) {
                    b_2 dialogBuilder = new b_2(photoFullscreenActivity, 0);
                    e_2 dialogParams = (e_2) dialogBuilder.t;
                    dialogParams.d = photoFullscreenActivity.getString(NPFog.d(2140733818));
                    dialogParams.f = photoFullscreenActivity.getString(NPFog.d(2140733819));
                    dialogBuilder.t(photoFullscreenActivity.getString(NPFog.d(2140733820)));
                    // Only the positive button acts on the photo, through a listener bound to the
                    // uri captured when the dialog was built.
                    dialogBuilder.u(photoFullscreenActivity.getString(NPFog.d(2140733823)), new LocationDialogListener(photoFullscreenActivity, 2, uri2));
                    dialogBuilder.h();
                    return;
                }
                return;
            }
        }
    }
}

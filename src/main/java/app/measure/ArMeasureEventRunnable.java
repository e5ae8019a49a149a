/*
 * Runs one AR-measurement task chosen by the action code fixed at construction, from 0 to 14, with
 * any other code treated like 0. The tasks are toast hints, binding the camera texture to the
 * session, undoing or committing points, clearing shapes, a full tracking reset and a HUD refresh.
 * All state it touches lives on the activity: the completedShapes and pendingPoints lists, the
 * anchor, the plane fields and the mode. Every block here that locks both lists takes
 * completedShapes first and pendingPoints second, and new code must keep that order. A reset ends
 * by posting a fresh instance with action 14 to the UI thread.
 */
package app.measure;

import com.google.ar.core.Anchor;
import com.google.ar.core.Session;

import compass.flashlight.speedometer.tools.ArMeasureActivity;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class ArMeasureEventRunnable implements java.lang.Runnable {
    public final int action;
    public final ArMeasureActivity activity;

    public ArMeasureEventRunnable(ArMeasureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Drops every finished shape and pending point. Unlike resetTracking, it leaves the anchor,
     * plane fields and mode untouched.
     */
    private final void clearMeasurements() {
        ArMeasureActivity activity = this.activity;
        synchronized (activity.completedShapes) {
            synchronized (activity.pendingPoints) {
                activity.completedShapes.clear();
                activity.pendingPoints.clear();
            }
        }
    }

    /**
     * Returns the activity to the SCANNING mode. The anchor is detached before its reference is
     * cleared so the session stops tracking it. Then planeType, both lists and planesReady are
     * reset.
     */
    private final void resetTracking() {
        ArMeasureActivity activity = this.activity;
        Anchor anchor = activity.anchor;
        if (anchor != null) {
            anchor.detach();
        }
        activity.anchor = null;
        activity.planeType = null;
        synchronized (activity.completedShapes) {
            synchronized (activity.pendingPoints) {
                activity.completedShapes.clear();
                activity.pendingPoints.clear();
            }
        }
        activity.planesReady = false;
        activity.mode = ArMeasureState.SCANNING;
        // The HUD refresh runs as action 14 through runOnUiThread, which runs it at once when
        // already on the UI thread and posts it otherwise.
        activity.runOnUiThread(new ArMeasureEventRunnable( activity, 14));
    }

    @Override
    public final void run() {
        switch (action) {
            // Codes 0 and 1 and the default branch all show the same short lost-tracking hint.
            case 0:
            case 1: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                android.widget.Toast.makeText(
                        current,
                        compass.flashlight.speedometer.R.string.ar_hint_lost_tracking,
                        android.widget.Toast.LENGTH_SHORT
                ).show();
                return;
            }
            case 2: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                android.widget.Toast.makeText(
                        current,
                        compass.flashlight.speedometer.R.string.ar_hint_off_plane,
                        android.widget.Toast.LENGTH_SHORT
                ).show();
                return;
            }
            case 3: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                // Errors while binding the camera texture are logged and swallowed, so none
                // escapes run. A texture id of -1 or a null session skips the call.
                try {
                    int tid;
                    tid = current.backgroundRenderer.getCameraTextureId();
                    if (tid != -1) {
                        Session session = current.arSession;
                        if (session != null) {
                            session.setCameraTextureName(tid);
                        }
                    }
                } catch (Throwable e) {
                    android.util.Log.e("ArMeasureActivity", "setCameraTextureName failed", e);
                }
                return;
            }
            case 4: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                android.widget.Toast.makeText(
                        current,
                        compass.flashlight.speedometer.R.string.ar_hint_scan,
                        android.widget.Toast.LENGTH_SHORT
                ).show();
                return;
            }
            // Undo removes the newest pending point first. A finished shape is removed only when
            // nothing is pending. Example: pending is empty and the last shape is a LINE with
            // points A and B while the tool is still LINE, so that shape is removed and pending
            // becomes [A, B].
            case 5:
                synchronized (this.activity.completedShapes) {
                    synchronized (this.activity.pendingPoints) {
                        if (!this.activity.pendingPoints.isEmpty()) {
                            ArrayList rawPending = this.activity.pendingPoints;
                            rawPending.remove(
                                    rawPending.size() - 1
                            );
                        } else if (!this.activity.completedShapes.isEmpty()) {
                            ArrayList shapes = this.activity.completedShapes;
                            Measurement last = (Measurement) shapes.remove(shapes.size() - 1);
                            // Undoing a finished line puts its points back as pending while still in line mode
                            if (last.getMode() == MeasureShape.LINE && last.getPoints().size() >= 1
                                    && this.activity.measureShape == MeasureShape.LINE) {
                                this.activity.pendingPoints.addAll((Collection) CollectionsKt.toList(last.getPoints()));
                            }
                        }
                    }
                }
                return;
            case 6: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                current.commitPendingSegment();
                return;
            }
            // Same scan hint as code 4, but shown with LENGTH_LONG.
            case 7: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                android.widget.Toast.makeText(
                        current,
                        compass.flashlight.speedometer.R.string.ar_hint_scan,
                        android.widget.Toast.LENGTH_LONG
                ).show();
                return;
            }
            // Only pendingPoints is locked here; since completedShapes is not taken, the lock
            // order cannot be inverted.
            case 8: {
                ArMeasureActivity current = activity;
                synchronized (current.pendingPoints) {
                    current.pendingPoints.clear();
                }
                return;
            }
            // Codes 9 and 11 share the max-points toast.
            case 9:
            case 11: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                android.widget.Toast.makeText(
                        current,
                        compass.flashlight.speedometer.R.string.ar_toast_max_points_reached,
                        android.widget.Toast.LENGTH_SHORT
                ).show();
                return;
            }
            case 10: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                android.widget.Toast.makeText(
                        current,
                        compass.flashlight.speedometer.R.string.ar_hint_collinear,
                        android.widget.Toast.LENGTH_SHORT
                ).show();
                return;
            }
            // Code 12 clears measurements only, while 13 also drops the anchor and returns to
            // scanning.
            case 12:
                this.clearMeasurements();
                return;
            case 13:
                this.resetTracking();
                return;
            case 14: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                current.updateHud();
                return;
            }
            default: {
                ArMeasureActivity current = activity;
                int initial = ArMeasureActivity.INITIAL_ZERO;
                android.widget.Toast.makeText(
                        current,
                        compass.flashlight.speedometer.R.string.ar_hint_lost_tracking,
                        android.widget.Toast.LENGTH_SHORT
                ).show();
                return;
            }
        }
    }
}

/*
 * Routes many small callbacks through one class: each instance pairs an integer kind with a target
 * object, and most callback methods switch on kind and cast target to the type that branch
 * expects. The callbacks cover inserting rich content from the input method, permission and
 * activity results, camera capture timeouts, buffering of the latest camera image, event-database
 * maintenance and rescheduling, task completion, and window-insets tracking. The instance holds
 * only its two final fields; all changing state lives in the targets. Code that creates an
 * instance must pass a kind and target that match the interface it registers the instance under.
 */
package app.dispatch;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.s_2;
import androidx.lifecycle.w0_2;
import androidx.room.k0_2;

import app.album.map.PhotoFullscreenTask;

import async.Anchor2;
import async.AsyncTransform;
import async.TimeoutTask;

import builders.ContextBuilder;

import app.callbacks.live.PeldeTecCallback;

import capture.CaptureFlow;
import capture.CaptureResultListener;
import capture.Effect;
import capture.ZslControl;

import common.ErrorLog;
import common.PendingWork;
import common.TemplateStyle;
import common.WakefulIntents;

import compass.flashlight.speedometer.tools.ArWaypointNavActivity;
import compass.flashlight.speedometer.tools.DistanceMeasureActivity;
import compass.flashlight.speedometer.tools.GoldenHourActivity;
import compass.flashlight.speedometer.tools.geophoto.GeoPhotoActivity;
import compass.flashlight.speedometer.tools.geophoto.album.PhotoFullscreenActivity;
import compass.flashlight.speedometer.tools.trail.TrailDetailActivity;
import compass.flashlight.speedometer.tools.trail.TrailRecordingService;

import concurrent.FutureHolder;

import coroutine.Coroutines;

import app.util2.AppHelpers;
import core.GeoPhotoDatabase;

import encoding.PriorityMapping;

import functions.Mapper;

import futures.PendingResult;

import graphics.EdgeInsets;

import handlers.GeoPhotoHandler;

import input.InputContent;

import insets.InsetsCallback;
import insets.InsetsTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import listeners.SuccessCallback;

import logging.DebugLog;

import measure.DistanceMeasureCallback;

import np.NPFog;

import pipeline.ImageAvailableListener;
import pipeline.ImageSource;

import results.PermissionCallback;
import results.ResultData;

import runnables.TaskRunnable;

import scheduling.WorkScheduler;

import state.Snapshot;

import store.EventStore;

import app.location.client.ObjectHolder;

import sync.GuardedWork;

import tasks.CompleteListener;
import tasks.SuccessListener;
import tasks.Task;

import transport.BackendContext;

import views.BasicContentBuilder;
import views.ContentBuilder;
import views.InsetsListener;
import views.InsetsSource;
import views.ViewContent;
import views.WindowInsetsData;

public final class CallbackDispatcher implements PermissionCallback, AsyncTransform, Mapper, GuardedWork, CompleteListener, ImageAvailableListener, SuccessListener, SuccessCallback, InsetsListener {
    /**
     * Picks the branch in each switching method; the shown branches are 1, 12 in onResult; 2 in
     * apply; 4 in execute; 13 to 16 in onSuccess; 6, 7 in onComplete. Any other value takes that
     * method's default branch, which casts target to its own type, so a kind that does not match
     * the target fails with a ClassCastException.
     */
    public final int kind;
    /**
     * Supplies the state a branch reads or receives the forwarded value; its runtime type must
     * match the cast in the branch that kind selects.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds ClipData from the input content's description and URI, attaches the link and extras,
     * and hands the result to the edit text; it returns true only when performReceive returns
     * null.
     */
    public final boolean commitContent(ObjectHolder holder, int flags, Bundle bundle) {
        AppCompatEditText appCompatEditText = (AppCompatEditText) this.target;
        // Bit 1 of flags asks for read permission on the content before insertion, on API 25 and
        // up only; for example, flags 1 on API 26 calls requestPermission, while flags 0 skips
        // this block. A failed request returns false and inserts nothing.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((InputContent) holder.wrapped).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContent) holder.wrapped).unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copies the caller's bundle so that adding the content-info entry does not modify
                // the caller's object.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContent content = (InputContent) holder.wrapped;
        ClipData clipData = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
        ContentBuilder builder;
        // Both builder paths record the same clip with source 2; API 31 and up goes through
        // ObjectHolder, and older versions set the fields on BasicContentBuilder directly.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ObjectHolder(clipData, 2);
        } else {
            BasicContentBuilder basicBuilder = new BasicContentBuilder();
            builder = basicBuilder;
            basicBuilder.clip = clipData;
            basicBuilder.source = 2;
        }
        builder.setLink(content.getLinkUri());
        builder.setExtras(bundle);
        return ViewContent.performReceive(appCompatEditText, builder.build()) == null;
    }

    @Override
    public final Snapshot map(Object obj) {
        // Ignores kind and forwards obj to the s_2 target, casting its return to Snapshot.
        return (Snapshot) ((s_2) this.target).invoke(obj);
    }

    @Override
    public final PendingResult apply(Object obj) {
        switch (this.kind) {
            case 2:
                return (PendingResult) ((s_2) this.target).invoke(obj);
            default:
                CaptureFlow flow = (CaptureFlow) this.target;
                // Any non-kind-2 instance must hold a CaptureFlow and receive a Boolean here.
                Boolean enabled = (Boolean) obj;
                // Only Boolean.TRUE starts a capture wait; false or null returns
                // Anchor2.NULL_RESULT at once.
                if (Boolean.TRUE.equals(enabled)) {
                    long timeoutNanos = flow.timeoutNanos;
                    ScheduledExecutorService scheduler = flow.scheduler;
                    Effect effect = flow.effect;
                    ErrorLog errorLog = new ErrorLog(3);
                    // TimeoutTask takes milliseconds, so the nanosecond timeout is truncated; for
                    // example, 1,500,000,000 ns becomes 1500 ms, and anything under 1,000,000 ns
                    // becomes 0.
                    long millis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos);
                    CaptureResultListener listener = new CaptureResultListener(errorLog);
                    // The listener is registered on the effect before its future gets a follow-up
                    // task, and that task is built from the effect and the listener and runs on
                    // the effect's executor once the future completes.
                    effect.addCaptureListener(listener);
                    FutureHolder holder = listener.holder;
                    holder.future.addListener(new TaskRunnable(effect, 25, listener), effect.executor);
                    return k0_2.l(new TimeoutTask(holder, scheduler, millis, 0));
                }
                return Anchor2.NULL_RESULT;
        }
    }

    @Override
    public final void onResult(Object obj) {
        int kind = this.kind;
        Object owner = this.target;
        switch (kind) {
            case 1:
                TrailDetailActivity activity = (TrailDetailActivity) owner;
                Map result = (Map) obj;
                int trailIndex = TrailDetailActivity.DEFAULT_INDEX;
                // Throws NullPointerException here if the permission result map is null.
                result.getClass();
                Iterable values = (Iterable) result.values();
                // Recording starts once at least one requested permission was granted.
                if (!(values instanceof Collection) || !((Collection) values).isEmpty()) {
                    Iterator iterator = values.iterator();
                    // Scans the grant values until the first true one; if none is true, it shows
                    // the message and stops. For example, values false, true reach
                    // startTrailRecording on the second value.
                    do {
                        if (!iterator.hasNext()) {
                            Toast.makeText(activity, activity.getString(NPFog.d(2140735441)), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } while (!(Boolean) iterator.next());
                    int serviceIndex = TrailRecordingService.DEFAULT_INDEX;
                    AppHelpers.startTrailRecording(activity, activity.trailId);
                    return;
                }
                // Reached when the result map is empty, so no permissions at all also shows the
                // message.
                Toast.makeText(activity, activity.getString(NPFog.d(2140735441)), Toast.LENGTH_SHORT).show();
                return;
            case 12:
                ArWaypointNavActivity arActivity = (ArWaypointNavActivity) owner;
                // Unboxing throws NullPointerException if obj is null.
                boolean granted = (Boolean) obj;
                int arIndex = ArWaypointNavActivity.DEFAULT_INDEX;
                // A grant starts the camera feed, and a denial closes the activity.
                if (granted) {
                    arActivity.initCameraFeed();
                } else {
                    arActivity.finish();
                }
                return;
            default:
                PhotoFullscreenActivity photoActivity = (PhotoFullscreenActivity) owner;
                ResultData result1 = (ResultData) obj;
                int photoIndex = PhotoFullscreenActivity.DEFAULT_INDEX;
                result1.getClass();
                Uri pending = photoActivity.pendingUri;
                // pendingUri is cleared before the result code is checked, so a cancelled result
                // also drops it, and a repeated result finds null and does nothing.
                photoActivity.pendingUri = null;
                // -1 is Activity.RESULT_OK; the stored URI is removed only on success.
                if (result1.resultCode == -1 && pending != null) {
                    // API 30 and up calls removeUri directly; older versions launch a
                    // PhotoFullscreenTask for the URI through Coroutines.launch with
                    // w0_2.e(photoActivity).
                    if (Build.VERSION.SDK_INT >= 30) {
                        photoActivity.removeUri(pending);
                    } else {
                        Coroutines.launch(w0_2.e(photoActivity), null, new PhotoFullscreenTask(photoActivity, pending, null, 2), 3);
                    }
                }
                return;
        }
    }

    @Override
    public final void onImageAvailable(ImageSource imageSource) {
        ZslControl zslControl = (ZslControl) this.target;
        zslControl.getClass();
        try {
            // A null image means none is ready and nothing is queued. An IllegalStateException
            // from acquiring is logged and swallowed, so this callback does not throw.
            GeoPhotoDatabase image = imageSource.acquireLatest();
            if (image != null) {
                zslControl.imageBuffer.enqueue(image);
            }
        } catch (IllegalStateException e) {
            DebugLog.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
        }
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 4: {
                // Clears every dropped-event row and stamps the upload time from the store's clock
                // in one transaction, so both changes are committed or neither is.
                EventStore store = (EventStore) ((com.google.android.gms.internal.consent_sdk.c_2) this.target).i;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    // If either statement throws, setTransactionSuccessful is never reached, so
                    // ending the transaction here rolls it back.
                    database.endTransaction();
                }
                return null;
            }
            default: {
                TemplateStyle style = (TemplateStyle) this.target;
                SQLiteDatabase database = ((EventStore) style.eventStore).getDatabase();
                database.beginTransaction();
                ArrayList list;
                try {
                    // The join with events keeps only transport contexts that at least one event
                    // row references, and distinct removes duplicates when a context has several
                    // events.
                    Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);
                    try {
                        list = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            byte[] extras = null;
                            ContextBuilder builder = BackendContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            // The stored integer priority is turned back into a priority value
                            // through PriorityMapping.fromValue.
                            builder.priority = PriorityMapping.fromValue(cursor.getInt(2));
                            String encodedExtras = cursor.getString(3);
                            // A null extras column stays null; any other value is Base64-decoded
                            // with flags 0.
                            if (encodedExtras != null) {
                                extras = Base64.decode(encodedExtras, 0);
                            }
                            builder.extras = extras;
                            list.add(builder.build());
                        }
                    } finally {
                        // The cursor is closed even if building a context throws, and in that case
                        // the transaction is also ended without being marked successful.
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Scheduling runs after the transaction has ended, once for each collected
                // context, always with arguments 1 and false.
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    BackendContext context = (BackendContext) list.get(i);
                    ((WorkScheduler) style.scheduler).schedule(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // Each kind casts target to its own callback type and passes obj to it unchanged; kinds
        // other than 13 to 16 expect a PeldeTecCallback.
        int kind = this.kind;
        Object owner = this.target;
        switch (kind) {
            case 13:
                androidx.room.UiUpdateDispatcher arCallback = (androidx.room.UiUpdateDispatcher) owner;
                int arIndex = ArWaypointNavActivity.DEFAULT_INDEX;
                arCallback.invoke(obj);
                return;
            case 14:
                DistanceMeasureCallback measureCallback = (DistanceMeasureCallback) owner;
                String[] labels = DistanceMeasureActivity.LABELS;
                measureCallback.invoke(obj);
                return;
            case 15:
                androidx.room.UiUpdateDispatcher goldenCallback = (androidx.room.UiUpdateDispatcher) owner;
                int goldenIndex = GoldenHourActivity.DEFAULT_INDEX;
                goldenCallback.invoke(obj);
                return;
            case 16:
                GeoPhotoHandler handler = (GeoPhotoHandler) owner;
                int mode = GeoPhotoActivity.DEFAULT_MODE;
                handler.invoke(obj);
                return;
            default:
                PeldeTecCallback callback = (PeldeTecCallback) owner;
                int photoMode = GeoPhotoActivity.DEFAULT_MODE;
                callback.invoke(obj);
                return;
        }
    }

    @Override
    public final void onComplete(Task task) {
        // The task argument is not read. Kind 6 completes the wakeful intent, kind 7 completes the
        // work's source with null, and any other kind cancels the scheduled future with
        // cancel(false), so a run already in progress is not interrupted.
        switch (this.kind) {
            case 6:
                WakefulIntents.complete((Intent) this.target);
                return;
            case 7:
                ((PendingWork) this.target).source.complete(null);
                return;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                return;
        }
    }

    @Override
    public final WindowInsetsData onApplyInsets(View view, WindowInsetsData windowInsets) {
        InsetsTracker tracker = (InsetsTracker) this.target;
        ArrayList listeners = tracker.listeners;
        InsetsSource source = windowInsets.impl;
        // Combines the insets for masks 519 and 64, once as visible and once ignoring visibility;
        // these two values are what the tracker stores.
        EdgeInsets visible = EdgeInsets.combine(source.getInsets(519), source.getInsets(64));
        EdgeInsets ignoringVisibility = EdgeInsets.combine(source.getInsetsIgnoringVisibility(519), source.getInsetsIgnoringVisibility(64));
        // Listeners are notified only when either combination differs from the stored pair. The
        // tracker is updated first, so any callback that reads it sees the new values.
        if (!visible.equals(tracker.insets) || !ignoringVisibility.equals(tracker.insetsIgnoringVisibility)) {
            tracker.insets = visible;
            tracker.insetsIgnoringVisibility = ignoringVisibility;
            // Iterating from the last index down means a callback that removes itself from the
            // list does not cause the listeners still to be visited to be skipped.
            for (int size = listeners.size() - 1; size >= 0; size--) {
                InsetsCallback callback = (InsetsCallback) listeners.get(size);
                callback.insets = visible;
                callback.insetsIgnoringVisibility = ignoringVisibility;
                callback.onInsetsChanged();
            }
        }
        // Returns the same insets object, so nothing is consumed for views further along.
        return windowInsets;
    }
}

/*
 * Subscribes to and unsubscribes from Play services activity-transition updates for entering and
 * leaving a vehicle, delivered as broadcasts to AutoTripTransitionReceiver. Both register and
 * unregister build an equal PendingIntent, so unregister removes the subscription that register
 * created. Outcomes are only logged; nothing is reported back to the caller.
 */
package compass.flashlight.speedometer.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.List;

public final class AutoTripDetectionManager {
    private static final String TAG = "AutoTripDetectionMgr";
    public static final AutoTripDetectionManager INSTANCE = new AutoTripDetectionManager();

    private AutoTripDetectionManager() {
    }

    /**
     * The same target intent and request code 0 yield a matching PendingIntent on every call,
     * which is what lets removal find the earlier registration.
     */
    private final PendingIntent pendingIntent(Context context) {
        Intent intent = new Intent(context, AutoTripTransitionReceiver.class);
        // FLAG_UPDATE_CURRENT | FLAG_MUTABLE
        return PendingIntent.getBroadcast(context, 0, intent, 167772160);
    }

    public final void register(Context context) {
        // Activity type 0 (in vehicle): transition 0 = enter, 1 = exit
        List list = kotlin.collections.CollectionsKt.listOf(new ActivityTransition[]{
                new ActivityTransition.Builder().setActivityType(0).setActivityTransition(0).build(),
                new ActivityTransition.Builder().setActivityType(0).setActivityTransition(1).build()});
        // Both transitions go in one request, so one broadcast subscription covers the start and
        // the end of a drive.
        ActivityTransitionRequest request = new ActivityTransitionRequest(list);
        // A missing activity-recognition permission surfaces as a synchronous SecurityException,
        // which is caught and logged rather than propagated.
        try {
            Task<Void> task = ActivityRecognition.getClient(context)
                    .requestActivityTransitionUpdates(request, pendingIntent(context));
            // Listeners run on the main thread; success and failure are only logged.
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD,
                    result -> Log.d(TAG, "Registered activity transitions"));
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD,
                    exception -> Log.e(TAG, "Failed to register: " + exception.getMessage(), exception));
        } catch (SecurityException e) {
            Log.e(TAG, "Missing ACTIVITY_RECOGNITION: " + e.getMessage());
        }
    }

    /**
     * Catches any exception, not just SecurityException, so a failed removal never propagates;
     * only the asynchronous failure is logged, and success is silent.
     */
    public final void unregister(Context context) {
        try {
            Task<Void> task = ActivityRecognition.getClient(context)
                    .removeActivityTransitionUpdates(pendingIntent(context));
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD,
                    exception -> Log.e(TAG, "Failed to unregister: " + exception.getMessage(), exception));
        } catch (Exception e) {
            Log.e(TAG, "unregister: " + e.getMessage());
        }
    }
}

/*
 * Runs one of many unrelated small jobs chosen by an integer type, so one Runnable class can be
 * posted to executors and added as a listener across the app. Each branch casts the single payload
 * to the class it needs. Type 5 drives a ConstraintTrackingWorker: it looks up the delegate class
 * name and work spec, starts watching constraints, and registers a type 6 DispatchRunnable that
 * cancels that watch's Job once the worker's result future completes. Other types dispose entries,
 * persist a deque to SharedPreferences, move camera open and close state forward, flush a capture
 * batch and run view animations.
 */
package app.dispatch2

import actions.PendingAction
import android.content.SharedPreferences
import android.hardware.camera2.CameraDevice
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.c1_2
import androidx.lifecycle.e1_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.l_2
import androidx.work.m_2
import androidx.work.q_2
import app.dispatch.CallbackDispatcher
import buffers.ClearableBuffer
import callbacks.Function1
import camera.CameraImpl
import camera.CameraStateCallback
import camera.CaptureBatch
import camera.HashCodes
import camera.SessionHolder
import camera.SessionListener
import com.google.firebase.crashlytics.internal.concurrency.a_2
import compass.flashlight.speedometer.tools.ArWaypointNavActivity
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import compass.flashlight.speedometer.tools.FlashlightActivity
import constraints.ConstraintListener
import constraints.ConstraintTracker
import coroutines.Dispatcher
import coroutines.Job
import deferred.DeferredTask
import executors.SimpleExecutor
import futures.Cancellation
import holders.ItemHolder
import java.io.ByteArrayInputStream
import java.util.ArrayDeque
import java.util.LinkedHashSet
import java.util.Objects
import registry.Entry
import registry.EntryMap
import registry.TaskRunnable
import scheduling.Scheduler
import streams.StreamReader
import support.SupportHelper
import tasks.BindRequest
import tasks.TaskExecutor
import util.StreamCopier
import views.DetachableView
import workers.ConstraintTrackingTags
import workimpl.WorkManagerImpl

/**
 * DispatchRunnable
 *
 * Runs one of several small tasks on [payload], selected by [type].
 */
class DispatchRunnable(
    val type: Int,
    val payload: Any,
) : Runnable {

    /**
     * Every branch casts payload with a plain "as", so a type paired with the wrong payload class
     * throws ClassCastException here instead of doing nothing.
     */
    override fun run() {
        // Types 0 through 23 have their own branches; any other value, negative ones included,
        // falls to the final else branch.
        when (type) {
            // The flag is set before update() runs, so update() already sees triggered as true.
            0 -> (payload as AddressUpdateRoutine).let { routine ->
                routine.triggered = true
                routine.update()
            }

            // The cast to a nullable EntryMap and the safe calls make a null v a no-op; otherwise
            // dispose() is called on every value in the map.
            1 -> (payload as e1_2).let { holder ->
                (holder.v as EntryMap?)?.values?.forEach { entry ->
                    (entry as Entry).dispose()
                }
            }

            2 -> (payload as Function1).invoke(true)

            3 -> (payload as PendingAction).perform()

            4 -> (payload as a_2).b()

            5 -> (payload as ConstraintTrackingWorker).let { worker ->
                if (worker.v.value is Cancellation) {
                    // Already cancelled: nothing to do.
                    Unit
                } else {
                    // The delegate's class name comes from the worker's input data under the fixed
                    // argument key; a null or empty result ends the work at once.
                    val className =
                        worker.inputData.b(
                            "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"
                        )
                    // q_2.d() supplies the logger used for every message in this branch.
                    q_2.d().let { log ->
                        if (className == null || className.isEmpty()) {
                            log.b(
                                ConstraintTrackingTags.TAG,
                                "No worker to delegate to."
                            )
                            // With no class name, an l_2 is set as the result and no delegate is
                            // created.
                            worker.v.set(l_2())
                        } else {
                            // The worker factory is asked to build the delegate from the
                            // application context, the class name and worker.a; the result is kept
                            // in worker.I, which is read again below when the work starts.
                            worker.I =
                                worker.workerFactory.a(
                                    worker.applicationContext,
                                    className,
                                    worker.a
                                )
                            // A null from the factory is handled like a missing name: log, then
                            // set an l_2.
                            if (worker.I == null) {
                                log.a(
                                    ConstraintTrackingTags.TAG,
                                    "No worker to delegate to."
                                )
                                worker.v.set(l_2())
                            } else {
                                // The WorkManager instance gives access to the database, the
                                // trackers and the task executor used below.
                                val workManager =
                                    WorkManagerImpl.getInstance(worker.applicationContext)
                                val dao =
                                    workManager.database
                                        .workSpecDao()
                                // The spec is looked up by the worker's own id as a string; a
                                // missing row ends the work with an l_2 and nothing is watched.
                                val spec =
                                    dao.u(
                                        worker.id.toString()
                                    )
                                if (spec == null) {
                                    worker.v.set(l_2())
                                } else {
                                    // requireNonNull makes a null trackers field fail here with
                                    // NullPointerException rather than later inside the tracker.
                                    val tracker =
                                        ConstraintTracker(
                                            Objects.requireNonNull(
                                                workManager.trackers
                                            )
                                        )
                                    val taskExecutor =
                                        workManager.taskExecutor as TaskExecutor

                                    // Watches the constraints while the work runs.
                                    val job =
                                        ConstraintListener.listen(
                                            tracker,
                                            spec,
                                            taskExecutor.dispatcher as Dispatcher,
                                            worker
                                        )

                                    // Stops watching once the worker's result is set.
                                    worker.v.addListener(
                                        DispatchRunnable(6, job),
                                        SimpleExecutor(5)
                                    )
                                    // The constraints are checked once, right now; the delegate
                                    // starts only if all of them hold, otherwise the branch below
                                    // sets m_2.
                                    if (tracker.areAllConstraintsMet(spec)) {
                                        log.a(
                                            ConstraintTrackingTags.TAG,
                                            "Constraints met for delegate $className"
                                        )

                                        try {
                                            // The delegate's future gets a TaskRunnable listener
                                            // run on the worker's background executor, which gets
                                            // the delegate's outcome once that future completes.
                                            val future =
                                                worker.I!!
                                                    .startWork()
                                            future.addListener(
                                                TaskRunnable(
                                                    worker,
                                                    12,
                                                    future
                                                ),
                                                worker.backgroundExecutor
                                            )
                                        } catch (throwable: Throwable) {
                                            // Only exceptions thrown by startWork() itself are
                                            // caught here; a failure reported later through the
                                            // future goes to the TaskRunnable.
                                            val tag =
                                                ConstraintTrackingTags.TAG
                                            // 3 matches android.util.Log.DEBUG, the level of the
                                            // Log.d call it guards, so the stack trace is logged
                                            // only when the logger's level allows debug output.
                                            if (log.a <= 3) {
                                                Log.d(
                                                    tag,
                                                    "Delegated worker " + className + " threw exception in startWork.",
                                                    throwable
                                                )
                                            }
                                            // worker.t is read while holding worker.b, so the
                                            // choice between m_2 and l_2 uses a value that cannot
                                            // change midway through the check.
                                            synchronized(worker.b) {
                                                if (worker.t) {
                                                    log.a(
                                                        tag,
                                                        "Constraints were unmet, Retrying."
                                                    )
                                                    worker.v.set(m_2())
                                                } else {
                                                    worker.v.set(l_2())
                                                }
                                            }
                                        }
                                    } else {
                                        log.a(
                                            ConstraintTrackingTags.TAG,
                                            "Constraints not met for delegate " + className + ". Requesting retry."
                                        )
                                        // With constraints unmet the delegate never starts; the
                                        // worker's result is set to m_2 straight away.
                                        worker.v.set(m_2())
                                    }
                                }
                            }
                        }
                    }
                }
                // Unit gives every path through this branch the same result value, the cancelled
                // case included.
                Unit
            }

            // This is the listener registered in type 5: it cancels the constraint-watching Job,
            // passing no cause.
            6 -> (payload as Job).cancel(null)

            // Nothing runs inline; a CallbackDispatcher of type 5 wrapping the task executor is
            // handed to the executor's scheduler.
            7 -> (payload as TaskExecutor).let { taskExecutor ->
                (taskExecutor.scheduler as Scheduler).execute(
                    CallbackDispatcher(
                        5,
                        taskExecutor
                    )
                )
            }

            // Whatever StreamReader.read returns is dropped; only the reading itself happens here.
            8 -> StreamReader.read(payload as ByteArrayInputStream)

            9 -> (payload as DeferredTask).complete()

            // The whole deque is written while holding the deque's own lock, so no other code
            // synchronized on it can change it between the join and the commit.
            10 -> (payload as e1_2).let { holder ->
                synchronized(
                    holder.v
                        as ArrayDeque<*>,
                    {
                        (holder.a as SharedPreferences)
                            .edit()
                            .putString(
                                holder.b as String,
                                (holder.v
                                    as ArrayDeque<String>).run {
                                    // Each element is written and then followed by the separator
                                    // in holder.t, so the stored string ends with a separator; the
                                    // deque ["a", "b"] with "," gives "a,b,", and an empty deque
                                    // gives "".
                                    StringBuilder()
                                        .apply {
                                            this@run.forEach {
                                                append(
                                                    it
                                                )
                                                append(
                                                    holder.t
                                                        as String
                                                )
                                            }
                                        }
                                        .toString()
                                }
                            )
                            .commit()
                    }
                )
            }

            // Logs a warning that the intent took too long, using the intent's action in the
            // message.
            11 -> (payload as BindRequest).let { request ->
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + request.intent.action + " finishing."
                )
                // trySetResult(null) completes the request without throwing even if its task is
                // already complete, so anything waiting on it is released.
                request.completion.trySetResult(null)
            }

            // Both config-and-close flags are cleared first, so the state branch below runs with
            // neither marked as running or pending.
            12 -> (payload as CameraImpl).let { cameraImpl ->
                cameraImpl.configAndCloseRunning = false
                cameraImpl.configAndClosePending = false
                cameraImpl.debugLog(
                    "OpenCameraConfigAndClose is done, state: " + HashCodes.stateName(
                        cameraImpl.state
                    ),
                    null
                )
                // The state's ordinal picks the follow-up: 1 and 4 finish closing, 6 reopens, and
                // any other state is only logged.
                when (HashCodes.ordinal(cameraImpl.state)) {
                    1, 4 -> {
                        // Before finishClose() runs, the check requires that no released sessions
                        // remain in releasedSessions.
                        StreamCopier.checkState(
                            null,
                            cameraImpl.releasedSessions
                                .isEmpty()
                        )
                        cameraImpl.finishClose()
                        Unit
                    }

                    // A nonzero cameraDeviceError means a reopen is scheduled through the state
                    // callback; with zero, the device is opened right away with
                    // tryOpenCameraDevice(false).
                    6 -> if (cameraImpl.cameraDeviceError
                        != 0
                    ) {
                        cameraImpl.debugLog(
                            "OpenCameraConfigAndClose in error: " + CameraImpl.getErrorMessage(
                                cameraImpl.cameraDeviceError
                            ),
                            null
                        )
                        cameraImpl.stateCallback.scheduleCameraReopen()
                    } else {
                        cameraImpl.tryOpenCameraDevice(false)
                    }

                    else -> cameraImpl.debugLog(
                        "OpenCameraConfigAndClose finished while in state: " + HashCodes.stateName(
                            cameraImpl.state
                        ),
                        null
                    )
                }
                Unit
            }

            13 -> (payload as CameraDevice).close()

            // Nothing happens when reopen.b is true; otherwise the camera must be in state 7 or 6
            // before a reopen is tried.
            14 -> (payload as c1_2).let { reopen ->
                if (!reopen.b) {
                    (reopen.v as CameraStateCallback).let { callback ->
                        StreamCopier.checkState(
                            null,
                            callback.camera.state
                                    == 7
                                    || callback.camera.state
                                    == 6
                        )
                        // shouldActiveResume() chooses between a forced open and a normal open;
                        // both are called with true.
                        val activeResume = callback.shouldActiveResume()
                        val cameraImpl = callback.camera
                        if (activeResume) {
                            cameraImpl.tryForceOpenCameraDevice(true)
                        } else {
                            cameraImpl.tryOpenCameraDevice(true)
                        }
                    }
                }
            }

            15 -> (payload as SessionHolder).let { holder ->
                holder.target.execute()
            }

            // Clears the buffer's contents; it takes no other action.
            16 -> (payload as ClearableBuffer).clear()

            17 -> (payload as CaptureBatch).let { batch ->
                batch.lock.let { lock ->
                    synchronized(
                        lock,
                        f@{
                            // An empty batch returns without calling submit.
                            if (batch.pending.isEmpty()) {
                                return@f
                            }
                            try {
                                // Pending items are sent as one list; the finally below clears the
                                // list even if submit throws, so the same items are never sent
                                // twice.
                                batch.submit(batch.pending)
                                return@f
                            } finally {
                                batch.pending.clear()
                            }
                        }
                    )
                }
            }

            // LinkedHashSet iterates in insertion order, so listeners get onClosed in the order
            // they were added, each passed itself as the argument.
            18 -> (payload as LinkedHashSet<SessionListener>).forEach {
                it.onClosed(it)
            }

            // The finishing and destroyed checks keep finish() from being called again on an
            // activity that is already going away.
            19 -> (payload as ArWaypointNavActivity).let { activity ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }

            20 -> (payload as DistanceMeasureActivity).refreshSegmentList()

            // Scales the power button back to full size (1f on both axes) over 130 ms, starting
            // from whatever scale it currently has.
            21 -> (payload as FlashlightActivity).let { activity ->
                activity.binding.powerButton
                    .animate()
                    .scaleX(
                        1f
                    )
                    .scaleY(
                        1f
                    )
                    .setDuration(
                        130L
                    )
                    .start()
            }

            22 -> (payload as ItemHolder).let { holder ->
                SupportHelper.update(
                    holder.item
                )
            }

            // The fade to fully transparent starts after 700 ms and lasts 220 ms, so the view is
            // invisible about 920 ms after this runs; the view stays in its layout.
            23 -> (payload as ImageView).let { imageView ->
                imageView
                    .animate()
                    .alpha(
                        0f
                    )
                    .setStartDelay(
                        700L
                    )
                    .setDuration(
                        220L
                    )
                    .start()
            }

            else -> (payload as DetachableView).view.let { view ->
                (view.parent as? ViewGroup)?.removeView(
                    view
                )
            }
        }
    }
}

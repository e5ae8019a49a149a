package com.google.firebase.crashlytics.internal.metadata

import android.content.Context
import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.d_2
import androidx.work.impl.WorkDatabase

import backends.EventBackend

import billing.UnitFormatter

import callbacks.EventCallback

import app.util2.PreviewCallback

import capture.CaptureCallbackHolder

import collections.CollectionUtils

import com.google.android.material.bottomsheet.n_2
import com.google.ar.core.TrackingState

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.ArMeasureActivity
import compass.flashlight.speedometer.tools.geophoto.GeoPhotoActivity
import compass.flashlight.speedometer.utils.PremiumSheet

import dispatch.EventDispatcher

import kotlin.jvm.internal.Ref

import logging.DebugLog

import app.measure.ArMeasureState
import app.measure.InProgress
import app.measure.MeasureShape
import app.measure.Measurement
import app.measure.Segment

import app.peldetec.listeners.MediaAdapter
import app.peldetec.listeners.ThumbnailViewHolder

import np.NPFog

import preview.PreviewView2

import app.billing.BillingManager

import scheduling.Schedulable
import scheduling.ScheduleHelper

import app.callbacks.live.StampGeometry

import surface.PreviewRequest

import tasks.ResultTask

import transport.EventEnvelope
import transport.EventPayload

import ui.AdResultHandler

import app.work.WorkGenerationalId

/**
 * Runnable that runs one of several small background tasks, selected by [a].
 */
@Suppress("unused")
class a_2(
    @JvmField val b: Any?,
    @JvmField val t: Any?,
    @JvmField val v: Any?,
    @JvmField val I: Any?,
    @JvmField val a: Int,
) : Runnable {

    /**
     * Maps holder to b, path to t, context to v and adapter to I, with selector 3, so the casts in
     * case 3 line up; path and context are deliberately not in parameter order.
     */
    constructor(
        holder: ThumbnailViewHolder,
        context: Context,
        path: String,
        adapter: MediaAdapter,
    ) : this(holder, path, context, adapter, 3)

    /**
     * Stores spec in b, configuration in t, workDatabase in v and schedulers in I, with selector
     * 2, matching the casts in case 2.
     */
    constructor(
        schedulers: List<*>,
        spec: WorkGenerationalId,
        configuration: androidx.work.a_2,
        workDatabase: WorkDatabase,
    ) : this(spec, configuration, workDatabase, schedulers, 2)

    /**
     * Each branch casts the four fields to the types it expects, so an object built with the wrong
     * selector or slot order fails with a ClassCastException here.
     */
    override fun run() {
        when (a) {
            0 -> {
                val userMetadata = b as UserMetadata
                val metaInfoKey = t as String
                val metaInfo = v as Map<*, *>
                val keys = I as List<*>
                // Passes the four fields unchanged to the static UserMetadata.c, in the same order
                // as they sit in the fields.
                UserMetadata.c(userMetadata, metaInfoKey, metaInfo, keys)
            }
            1 -> { // load the chosen photo into the view
                val handler = b as Handler
                val targetView = t as AdResultHandler
                val callback = v as PremiumSheet.PhotoChoice
                val view = I as ImageView
                // Casts the fields and forwards them to the static PremiumSheet.loadThumbnail,
                // which does the work of this branch.
                PremiumSheet.loadThumbnail(handler, targetView, callback, view)
            }
            2 -> { // cancel the work on every scheduler, then schedule again
                val spec = b as WorkGenerationalId
                val workDatabase = v as WorkDatabase
                val builder = t as androidx.work.a_2
                @Suppress("UNCHECKED_CAST")
                val schedulers = I as List<Schedulable>
                // Cancels the work by its workSpecId on every scheduler before rescheduling with
                // the same list. With an empty list nothing is cancelled, but schedule is still
                // called.
                for (scheduler in schedulers) {
                    scheduler.cancel(spec.workSpecId)
                }
                ScheduleHelper.schedule(builder, workDatabase, schedulers)
            }
            3 -> { // thumbnail decode for the grid cell
                val holder = b as ThumbnailViewHolder
                val context = v as Context
                val path = t as String
                val adapter = I as MediaAdapter
                var bitmap: Bitmap? = null
                // Both exceptions and OutOfMemoryError are caught, so a failed decode leaves
                // bitmap null instead of killing the worker thread.
                try {
                    bitmap = ThumbnailViewHolder.loadThumbnail(context, path)
                } catch (e: Exception) {
                    Log.w("MediaGridAdapter", "decode failed for $path", e)
                } catch (e: OutOfMemoryError) {
                    Log.w("MediaGridAdapter", "decode OOM for $path", e)
                }
                val finalBmp = bitmap
                // Posts to the adapter's main handler even when bitmap is null, so the cell always
                // gets a reply; the path goes along with the bitmap.
                adapter.mainHandler.post(d_2(holder, path, finalBmp, 13))
            }
            4 -> {
                val callback = b as Ref.BooleanRef
                val context: Context = t as AdResultHandler
                val dialog = v as n_2
                val priceText = I as TextView
                // Nothing happens unless the shared BooleanRef still holds false.
                if (!callback.element) {
                    if (true) {
                        Toast.makeText(context, R.string.pro_thanks, Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    } else {
                        BillingManager.appContext
                        val details = BillingManager.purchaseSession
                        val priceLabel = details?.firstOffer()?.formattedPrice ?: context.getString(
                            NPFog.d(2140735342),
                        )
                        priceText.text = priceLabel
                    }
                }
            }
            5 -> { // hand an event to its registered transport backend
                val service = b as EventDispatcher
                val transport = t as EventEnvelope
                // The envelope's backendName is the key used to look up the backend in the
                // registry.
                val payloadEncoder = transport.backendName
                val eventCallback = v as EventCallback
                val event = I as EventPayload
                val logger = EventDispatcher.logger
                try {
                    val backend = service.backendRegistry.get(payloadEncoder)
                    // An unknown backend name schedules nothing, and the caller receives an
                    // IllegalArgumentException through onSchedule.
                    if (backend == null) {
                        val m = "Transport backend '$payloadEncoder' is not registered"
                        logger.warning(m)
                        eventCallback.onSchedule(IllegalArgumentException(m))
                    } else {
                        // The payload is passed through the backend's decorate first, and the
                        // result is handed to a new task run through the dispatcher's guard. The
                        // callback receives null once runGuarded returns without throwing.
                        val encoded = (backend as EventBackend).decorate(event)
                        service.guard.runGuarded(
                            com.google.firebase.crashlytics.internal.concurrency.a_2(
                                service,
                                transport,
                                encoded,
                                5,
                            ),
                        )
                        eventCallback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event ${e.message}")
                    eventCallback.onSchedule(e)
                }
            }
            6 -> { // release a preview surface
                val self = b as PreviewView2
                val request = v as PreviewRequest
                val surface = t as Surface
                val callback = I as PreviewCallback
                DebugLog.debug("TextureViewImpl", "Safe to release surface.")
                // Any pending texture update task is finished with b and cleared before the
                // surface itself is released.
                val textureUpdateTask = self.textureUpdateTask
                if (textureUpdateTask != null) {
                    textureUpdateTask.b()
                    self.textureUpdateTask = null
                }
                surface.release()
                // The request and callback fields are cleared only if they still equal the ones
                // this task was built with, so a newer request set in the meantime is left in
                // place.
                if (self.previewRequest == request) {
                    self.previewRequest = null
                }
                if (self.previewCallback == callback) {
                    self.previewCallback = null
                }
            }
            7 -> {
                // refresh the overlay, the measurement labels and the hint
                @Suppress("UNCHECKED_CAST")
                val shapes = t as ArrayList<Measurement>
                val activity = b as ArMeasureActivity
                val shapePreview = v as InProgress
                val trackingState = I as TrackingState

                // The overlay gets the shapes passed in and the in-progress preview before any
                // labels are computed.
                activity.overlay.setMeasurements(shapes)
                activity.overlay.setInProgress(shapePreview)

                // Both lists are copied while their locks are held, so the label code below works
                // on stable snapshots while other threads add to the originals.
                val completed: List<Measurement> = synchronized(activity.completedMeasurements) {
                    CollectionUtils.snapshot(activity.completedMeasurements)
                }
                val points: List<Segment> = synchronized(activity.placedPoints) {
                    CollectionUtils.snapshot(activity.placedPoints)
                }

                when (activity.mode) {
                    MeasureShape.LINE, MeasureShape.MULTI_LINE -> {
                        // Sums the perimeters of the completed shapes in the current mode. For
                        // example, saved lines of 1.2 and 0.8 plus three placed points 0.5 apart
                        // (live 1.0) give a total of 3.0.
                        val saved = completed
                            .filter { it.mode == activity.mode }
                            .sumOf { it.perimeter().toDouble() }
                            .toFloat()
                        // The live length adds the distance between each consecutive pair of
                        // placed points; with fewer than two points it is 0.
                        val livePreview = if (points.size >= 2) {
                            var d = 0.0f
                            for (i in 1 until points.size) d += points[i].distanceTo(points[i - 1])
                            d
                        } else 0.0f
                        val total = saved + livePreview
                        activity.tvPrimary.text = if (activity.mode == MeasureShape.LINE) {
                            activity.getString(R.string.ar_label_distance)
                        } else {
                            activity.getString(NPFog.d(2140733670))
                        }
                        activity.tvSecondary.text = UnitFormatter.formatDistance(total, activity.unitSystem)
                    }
                    MeasureShape.AREA -> {
                        // Only the most recent completed area is shown. Without one, three or more
                        // points show the close-the-shape hint, and fewer show a count such as 2/3
                        // points.
                        val done = completed.lastOrNull { it.mode == MeasureShape.AREA }
                        if (done != null) {
                            activity.tvPrimary.text =
                                activity.getString(R.string.ar_label_area) + ": " +
                                    UnitFormatter.formatArea(done.area(), activity.unitSystem)
                            activity.tvSecondary.text =
                                activity.getString(NPFog.d(2140733665)) + ": " +
                                    UnitFormatter.formatDistance(done.perimeter(), activity.unitSystem)
                        } else if (points.size >= 3) {
                            activity.tvPrimary.text = activity.getString(R.string.ar_hint_area_close)
                            activity.tvSecondary.text = points.size.toString() + " points"
                        } else {
                            activity.tvPrimary.text = activity.getString(R.string.ar_label_area)
                            activity.tvSecondary.text = points.size.toString() + "/3 points"
                        }
                    }
                    MeasureShape.CIRCLE -> {
                        val done = completed.lastOrNull { it.mode == MeasureShape.CIRCLE }
                        // A completed circle whose derivedCircle is null falls through to the hint
                        // branch below.
                        val c = done?.derivedCircle
                        if (c != null) {
                            // Shows the diameter (2r) and circumference (2πr); radius 0.5 gives
                            // 1.0 and about 3.14.
                            activity.tvPrimary.text =
                                "Ø ${UnitFormatter.formatDistance(c.radius * 2f, activity.unitSystem)}" +
                                    "  ·  ${UnitFormatter.formatDistance(
                                        c.radius * 6.2831855f,
                                        activity.unitSystem,
                                    )}"
                            // done cannot be null here, because c was read from it.
                            activity.tvSecondary.text = UnitFormatter.formatArea(done!!.area(), activity.unitSystem)
                            activity.tvTertiary.text = activity.getString(NPFog.d(2140733668))
                        } else {
                            // need is how many more points a circle requires; one placed point
                            // gives 2, and three or more switch to another string.
                            val need = 3 - points.size
                            activity.tvPrimary.text = if (need > 0) {
                                activity.getString(R.string.ar_hint_circle_more, need)
                            } else {
                                activity.getString(NPFog.d(2140733676))
                            }
                            activity.tvSecondary.text = ""
                            activity.tvTertiary.text = ""
                        }
                    }
                }

                when {
                    // The order of these checks sets the priority: lost tracking comes first, then
                    // the scanning or calibrating hint, then a hint for the current mode.
                    trackingState != TrackingState.TRACKING -> {
                        activity.tvHint.setText(R.string.ar_hint_lost_tracking)
                        activity.tvHint.visibility = View.VISIBLE
                    }
                    activity.state == ArMeasureState.SCANNING -> {
                        activity.tvHint.setText(
                            if (activity.isCalibrating) R.string.ar_hint_calibrate
                            else R.string.ar_hint_scan,
                        )
                        activity.tvHint.visibility = View.VISIBLE
                    }
                    else -> {
                        when (activity.mode) {
                            MeasureShape.LINE, MeasureShape.MULTI_LINE ->
                                activity.tvHint.setText(R.string.ar_hint_aim_drop)
                            MeasureShape.CIRCLE -> {
                                // Reads the live size under the lock again instead of using the
                                // snapshot, so it can differ from points.size above.
                                val size = synchronized(activity.placedPoints) { activity.placedPoints.size }
                                val need = 3 - size
                                activity.tvHint.text = if (need > 0) {
                                    activity.getString(R.string.ar_hint_circle_more, need)
                                } else {
                                    activity.getString(R.string.ar_hint_aim_drop)
                                }
                            }
                            MeasureShape.AREA -> {
                                val size = synchronized(activity.placedPoints) { activity.placedPoints.size }
                                activity.tvHint.setText(
                                    if (size >= 3) R.string.ar_hint_area_close
                                    else R.string.ar_hint_aim_drop,
                                )
                            }
                        }
                        // Each branch of this when leaves tvHint visible, so the hint is never
                        // hidden by this task.
                        activity.tvHint.visibility = View.VISIBLE
                    }
                }
            }
            8 -> { // onCaptureCompleted dispatch
                // Cases 8 to 10 forward to the holder's callback cast to CaptureCallback, with the
                // session in t, the request in v and the result or failure in I.
                val holder = b as CaptureCallbackHolder
                val result = I as TotalCaptureResult
                val session = t as CameraCaptureSession
                val request = v as CaptureRequest
                (holder.callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureCompleted(session, request, result)
            }
            9 -> { // onCaptureProgressed dispatch
                val holder = b as CaptureCallbackHolder
                val result = I as CaptureResult
                val session = t as CameraCaptureSession
                val request = v as CaptureRequest
                (holder.callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureProgressed(session, request, result)
            }
            10 -> { // onCaptureFailed dispatch
                val holder = b as CaptureCallbackHolder
                val failure = I as CaptureFailure
                val session = t as CameraCaptureSession
                val request = v as CaptureRequest
                (holder.callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureFailed(session, request, failure)
            }
            else -> { // PeldeTec: stamp and store the photo, then report back on the UI thread
                // Runs for every selector outside 0 to 10.
                val bitmap = t as Bitmap
                val stamp: Bitmap? = v as Bitmap?
                val captureParam = I as StampGeometry?
                val generatedMode = GeoPhotoActivity.DEFAULT_MODE
                val activity = b as GeoPhotoActivity
                // throwable holds the thumbnail bitmap passed to ResultTask; it stays null when
                // there is no stamp geometry or when composing fails.
                val throwable = Ref.ObjectRef<Bitmap?>()
                var composite: Bitmap? = null
                var uri: Uri? = null
                try {
                    // Without stamp geometry, the raw bitmap is stored in recentCache with the
                    // current style and stamp data and then saved. With geometry, the stamp is
                    // composed onto it, scaled to a thumbnail, and the composite is saved.
                    if (captureParam == null) {
                        activity.recentCache.save(
                            bitmap,
                            activity.stampStyle,
                            activity.buildStampData(),
                        )
                        uri = activity.saveToGallery(bitmap)
                    } else {
                        composite = GeoPhotoActivity.composeStamp(
                            bitmap, stamp, captureParam,
                        )
                        throwable.element = GeoPhotoActivity.scaleToThumb(composite)
                        uri = activity.saveToGallery(composite)
                    }
                } catch (e: OutOfMemoryError) {
                    Log.w("PeldeTec", "composite OOM", e)
                } catch (e: Exception) {
                    Log.w("PeldeTec", "composite failed", e)
                } finally {
                    // The source, the composite and the stamp are recycled on every path once
                    // saving is over; the thumbnail is not recycled because it is handed on.
                    bitmap.recycle()
                    composite?.recycle()
                    stamp?.recycle()
                }
                val finalUri = uri
                // The result goes back on the UI thread, with a uri that may be null and the
                // thumbnail holder.
                activity.runOnUiThread(ResultTask(activity, finalUri, throwable, 1))
            }
        }
    }
}

/*
 * Runs one of many small coroutine bodies, picked by the integer kind, all within a single
 * suspend-lambda class. invoke first calls create, which builds a fresh instance carrying the same
 * kind and input, then runs invokeSuspend on that copy. owner is filled in two ways: constructors
 * store the activity, or the section list for kind 11, while the other kinds receive the value
 * handed to create. The bodies update a location list, rebuild a photo grid, move a map camera,
 * launch a permission prompt, clear a cached logo, load photos, save an annotation, or run a block
 * while blocking the caller.
 */
@file:Suppress("UNCHECKED_CAST")

package androidx.lifecycle

import actions.ExportAction
import android.app.RecoverableSecurityException
import android.content.Context
import android.view.View
import com.google.android.gms.internal.ads.dz0
import com.google.android.gms.internal.ads.ez0
import com.google.android.gms.internal.ads.gz0
import com.google.android.gms.internal.ads.zp1
import com.google.android.gms.maps.model.LatLng
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.geophoto.GeoPhotoActivity
import compass.flashlight.speedometer.tools.geophoto.album.AlbumMapActivity
import compass.flashlight.speedometer.tools.geophoto.album.PhotoFullscreenActivity
import compass.flashlight.speedometer.tools.geophoto.annotation.PhotoAnnotationActivity
import compass.flashlight.speedometer.tools.geophoto.location.ManualLocations
import java.io.File
import java.util.Collections
import app.database.schema.LocationItem
import app.album.map.HeaderItem
import app.album.map.PhotoClusterItem
import app.album.map.PhotoItem
import app.album.map.PhotoRepository
import app.album.map.PhotoSection
import app.album.map.PhotosFragment

/**
 * As a two-argument function, invoke takes the create value first and the completion second.
 */
class q_2 : zc.i_2, hd.p_2<Any?, Any?, Any?> {
    /**
     * Selects the body invokeSuspend runs and is copied unchanged into every instance create
     * makes.
     */
    val kind: Int
    /**
     * Mutable because create assigns it after construction for kinds whose owner is not fixed by a
     * constructor.
     */
    var owner: Any? = null
    val input: Any?

    constructor(activity: BaseLocaleActivity, input: Any?, completion: xc.c_2<*>?, kind: Int) :
        super(2, completion as xc.c_2<Any?>?) {
        // Used by kinds 1, 8, 9 and 10, whose activity is fixed here rather than supplied through
        // create.
        this.kind = kind
        this.owner = activity
        this.input = input
    }

    /**
     * owner stays null until create assigns the scope value it receives.
     */
    constructor(block: hd.p_2<Any?, Any?, Any?>, completion: xc.c_2<*>?) :
        super(2, completion as xc.c_2<Any?>?) {
        this.kind = 5
        this.input = block
    }

    /**
     * Serves the kinds that fall to create's else branch, where owner later becomes the create
     * value.
     */
    constructor(input: Any?, completion: xc.c_2<*>?, kind: Int) :
        super(2, completion as xc.c_2<Any?>?) {
        this.kind = kind
        this.input = input
    }

    /**
     * Unlike the activity constructor, the fragment goes in input and the data in owner.
     */
    constructor(fragment: PhotosFragment, sections: List<*>, completion: xc.c_2<*>?) :
        super(2, completion as xc.c_2<Any?>?) {
        this.kind = 11
        this.input = fragment
        this.owner = sections
    }

    /**
     * For example, kind 3 gets value as its owner, while kind 8 keeps its activity and photo list
     * and ignores value.
     */
    override fun create(value: Any?, completion: xc.c_2<*>): xc.c_2<Unit> {
        return when (kind) {
            1, 8, 9, 10 -> q_2(owner as BaseLocaleActivity, input, completion, kind)
            5 -> q_2(input as hd.p_2<Any?, Any?, Any?>, completion).also { it.owner = value }
            11 -> q_2(input as PhotosFragment, owner as List<*>, completion)
            else -> q_2(input, completion, kind).also { it.owner = value }
        }
    }

    /**
     * p2 must be the completion; p1 only matters for kinds whose owner comes from create.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = create(p1, p2 as xc.c_2<*>) as q_2
        return when (kind) {
            // These blocks complete with Unit whatever their body returns
            0, 1, 6, 10, 11 -> {
                lambda.invokeSuspend(Result.success(Unit))
                Unit
            }
            4 -> {
                lambda.invokeSuspend(Result.success(Unit))
                throw NullPointerException()
            }
            else -> lambda.invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * result is never read, and no branch suspends, so each returns its value directly.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (kind) {
            0 -> {
                val coroutineScope = owner as rd.u_2
                val lifecycleScope = input as r_2
                val lifecycle = lifecycleScope.a
                // The scope registers with its lifecycle only when the state is INITIALIZED or
                // later; otherwise the safe call skips h if the context lacks that element.
                if ((lifecycle as y_2).d >= o_2.INITIALIZED) {
                    lifecycle.a(lifecycleScope)
                } else {
                    (coroutineScope.u().x(rd.s_2.b) as rd.v0_2?)?.h(null)
                }
                Unit
            }
            1 -> {
                val act = owner as ManualLocations
                val savedLocations = input as List<LocationItem>
                act.locations = savedLocations
                val adapter = act.adapter
                val prefs = act.applicationContext.getSharedPreferences("manual_location_active", android.content.Context.MODE_PRIVATE)
                // -1 stands for no stored active location.
                val activeId = prefs.getLong("active_id", -1L)
                val prevActiveId = adapter.activeId
                // Only the rows for the old and new active ids are redrawn, so switching from id 3
                // to id 7 notifies two positions, and an unchanged id redraws none.
                if (prevActiveId != activeId) {
                    adapter.activeId = activeId
                    var i = 0
                    for (item in adapter.a.f) {
                        if (item.location.id == prevActiveId || item.location.id == activeId) { adapter.notifyItemChanged(i) }
                        i++
                    }
                }
                val adapter2 = act.adapter
                adapter2.a(savedLocations)
                act.showLocations(savedLocations)
                // An empty list shows the empty state with a count of "0"; otherwise the count is
                // the list size.
                if (savedLocations.isEmpty()) {
                    act.binding().emptyState.visibility = View.VISIBLE
                    act.binding().locationList.visibility = View.GONE
                    act.binding().locationCount.setText("0")
                } else {
                    act.binding().emptyState.visibility = View.GONE
                    act.binding().locationList.visibility = View.VISIBLE
                    act.binding().locationCount.setText(savedLocations.size.toString())
                }
                Unit
            }
            2 -> {
                val builder: zp1 = (owner as gz0).r() as ez0
                Collections.unmodifiableMap((builder.b as gz0).A())
                val constraint = input as dz0
                val ruleValue = constraint.C()
                builder.b()
                (builder.b as gz0).D().put(ruleValue, constraint)
                builder.c() as gz0
            }
            3 -> {
                val instance = owner as f2.b0_2
                val other = input as f2.b0_2
                // Returns true only when both refer to the same object and that object is neither
                // an f2.b_2 nor an f2.g_2.
                other !is f2.b_2 && other !is f2.g_2 && instance === other
            }
            4 -> {
                val o: Any? = null
                o!!
            }
            5 -> {
                val parent = (owner as rd.u_2).u()
                val caller = parent.x(xc.d_2.a) as rd.r_2
                val new = rd.m_2(true)
                new.F(null)
                val wrapped = ExportAction(new, input as hd.p_2<Any?, Any?, Any?>, null)
                val combined = rd.w_2.i(xc.h_2.a, caller, true)
                // rd.e0_2.a is added only when the combined context is not that element itself and
                // has no entry under xc.d_2.a.
                val carrier = if (combined !== rd.e0_2.a && combined.x(xc.d_2.a) == null) combined.p(rd.e0_2.a) else combined
                val suspendCoroutine: rd.a_2 = rd.z(carrier, true, 1)
                // UNDISPATCHED starts the wrapped block on the current thread immediately instead
                // of scheduling it.
                suspendCoroutine.Y(rd.v_2.UNDISPATCHED, suspendCoroutine, wrapped)
                // Keeps blocking on the caller's dispatcher until the job completes, retrying when interrupted
                while (rd.b1_2.a.get(new) is rd.s0) {
                    try {
                        return rd.w_2.t(caller, androidx.work.e_2(new, null, 5))
                    } catch (e: InterruptedException) {
                    }
                }
                // Reached once new has left the rd.s0 state, and returns new.w().
                new.w()
            }
            6 -> {
                val ctx = input as Context
                // A failed delete is swallowed so the three cached fields below are still reset.
                runCatching { File(ctx.filesDir, "brand_logo.png").delete() }
                com.bumptech.glide.c_2.a = null
                com.bumptech.glide.c_2.b = 0L
                com.bumptech.glide.c_2.c = null
                Unit
            }
            7 -> {
                val activity = input as GeoPhotoActivity
                // Any failure while loading becomes an empty list.
                runCatching { PhotoRepository.loadPhotos(activity) }.getOrDefault(emptyList())
            }
            8 -> {
                val activity = owner as AlbumMapActivity
                val photos = input as List<PhotoClusterItem>
                // The camera target is the plain mean of the coordinates, for example (10, 20) and
                // (20, 40) give (15, 30); an empty list gives NaN for both.
                val lat = photos.map { it.position.latitude }.average()
                val lng = photos.map { it.position.longitude }.average()
                AlbumMapActivity.moveCameraTo(activity, LatLng(lat, lng))
            }
            9 -> {
                val center = input as LatLng
                AlbumMapActivity.moveCameraTo(owner as AlbumMapActivity, center)
            }
            10 -> {
                val psb = input as SecurityException
                val activity = owner as PhotoFullscreenActivity
                // The cast requires a recoverable exception; the sender from its user action is
                // passed to the result launcher so the user can grant access.
                val intentSender = (psb as RecoverableSecurityException).userAction.actionIntent.intentSender
                activity.resultLauncher.a(f.j(intentSender, null, 0, 0), null)
                Unit
            }
            11 -> {
                val grouped = owner as List<PhotoSection>
                val actFragment = input as PhotosFragment
                // All UI work is skipped when the fragment is not attached.
                if (actFragment.isAdded) {
                    val adapter = actFragment.adapter
                    // Each section becomes one header followed by its photos, so sections of 2 and
                    // 3 photos yield 7 items.
                    val items = buildList {
                        grouped.forEach { section ->
                            add(HeaderItem(section.label, section.items.size))
                            section.items.forEach { add(PhotoItem(it)) }
                        }
                    }
                    adapter.a(items)
                    // all() is also true for zero sections, so that case shows the empty view.
                    val isEmpty = grouped.all { it.items.isEmpty() }
                    actFragment.emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    actFragment.photoGrid?.visibility = if (isEmpty) View.GONE else View.VISIBLE
                    // The animation runs only when the grid has just been made visible.
                    if (!isEmpty) actFragment.photoGrid?.scheduleLayoutAnimation()
                }
                Unit
            }
            else -> {
                val activity = input as PhotoAnnotationActivity
                // Any failure while rendering or saving yields null instead of propagating.
                runCatching {
                    val annBitmap = activity.canvas
                    PhotoAnnotationActivity.saveAnnotation(activity, annBitmap.render())
                }.getOrNull()
            }
        }
    }
}

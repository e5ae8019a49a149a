/*
 * Shows project media entities as grid cells in a RecyclerView, decoding each thumbnail on a
 * two-thread pool and handing the bitmap back through a handler on the main looper.
 * onCreateViewHolder inflates a cell, looks up its required child views and wraps them in a
 * MediaCellBinding inside a ThumbnailViewHolder that also holds this adapter. onBindViewHolder
 * fills the labels and badges from the entity, attaches the cell's listeners and then queues the
 * decode. Detaching from the RecyclerView drops pending posts and stops the pool, after which
 * binds skip decoding.
 */
package app.peldetec.listeners

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import androidx.viewbinding.ViewBindings as ViewLookup
import app.databinding.MediaCellBinding
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.SquareFrameLayout
import np.NPFog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MediaAdapter(
  @JvmField val clickHandler: (Any?) -> Unit,
  @JvmField val editHandler: (Any?) -> Unit,
  @JvmField val deleteHandler: (Any?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Item count and positions come from this list, and every entry must be a ProjectMediaEntity
   * because binding casts it.
   */
  var items: List<*> = emptyList<Any>()
  /**
   * Shared by all cells; it is not recreated here, so once shut down every later bind returns
   * before queuing a decode.
   */
  val executor: ExecutorService = Executors.newFixedThreadPool(2)
  val mainHandler = Handler(Looper.getMainLooper())

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    super.onDetachedFromRecyclerView(recyclerView)
    // A null token removes every pending post, so no decode result reaches a cell after detach;
    // shutdownNow then interrupts running decodes.
    mainHandler.removeCallbacksAndMessages(null)
    executor.shutdownNow()
  }

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val viewHolder = holder as ThumbnailViewHolder
    val entity = items[position] as ProjectMediaEntity
    val uri = entity.uri
    val isCover = entity.isCover
    val comparisonRole = entity.comparisonRole
    val binding = viewHolder.binding
    val root: View = binding.root as SquareFrameLayout
    val thumb = binding.thumb as ImageView
    val groupBadge = binding.groupBadge as TextView
    val adapter = viewHolder.callbacks
    val executor = adapter.executor
    // Listeners are rebuilt on each bind around the current entity, so a recycled cell reports the
    // item it now shows rather than an earlier one.
    root.setOnClickListener(MediaClickListener(adapter, entity, 0))
    root.setOnLongClickListener(MediaLongClickListener(adapter, entity, 0))
    (binding.seq as TextView).text = "#" + entity.sequenceNumber
    (binding.time as TextView).text =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(entity.capturedAt))
    val videoBadge = binding.videoBadge as TextView
    // The first matching state decides the badge; no match leaves it empty
    val badge =
        when {
          // Only the first match counts: an edited video shows VIDEO, and a cover photo with role
          // AFTER shows AFTER, not COVER.
          entity.type == "VIDEO" -> "VIDEO"
          comparisonRole == "BEFORE" -> "BEFORE"
          comparisonRole == "AFTER" -> "AFTER"
          entity.editedAt != null -> "EDITED"
          isCover -> "COVER"
          entity.duplicateOfMediaId != null -> "SIMILAR"
          else -> ""
        }
    videoBadge.text = badge
    videoBadge.visibility = if (videoBadge.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    // Shows the first non-null of captureGroup, room and tagsCsv; with captureGroup null and room
    // "Kitchen" it shows Kitchen, while an empty captureGroup still wins and hides the badge.
    groupBadge.text =
        listOfNotNull(entity.captureGroup, entity.room, entity.tagsCsv).firstOrNull() ?: ""
    groupBadge.visibility = if (groupBadge.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    root.setBackgroundResource(
        if (isCover) R.drawable.bg_media_cell_cover else R.drawable.bg_media_cell)
    // Clearing the old bitmap and tagging the view with this uri keeps a recycled cell from
    // showing its previous image and lets the posted result tell whether it is stale.
    thumb.setImageDrawable(null)
    thumb.tag = uri
    (binding.thumbPlaceholder as ImageView).visibility = View.VISIBLE
    (binding.btnEdit as ImageView).setOnClickListener(MediaClickListener(adapter, entity, 1))
    (binding.btnDelete as ImageView).setOnClickListener(MediaClickListener(adapter, entity, 2))
    val context: Context = root.context
    // Returning here keeps the placeholder visible and the listeners already set.
    if (executor.isShutdown) {
      return
    }
    // The decode runs on the pool; the result is posted to the main handler because view holders
    // may only be touched on the UI thread, and only lands if the cell still shows this uri.
    executor.execute {
      // OutOfMemoryError is not an Exception, so it needs its own catch; either failure yields
      // null and the placeholder stays.
      val bitmap =
          try {
            ThumbnailViewHolder.loadThumbnail(context, uri)
          } catch (e: Exception) {
            Log.w("MediaGridAdapter", "decode failed for $uri", e)
            null
          } catch (e: OutOfMemoryError) {
            Log.w("MediaGridAdapter", "decode OOM for $uri", e)
            null
          }
      adapter.mainHandler.post {
        // The tag compares by equality with the uri captured at bind time, so a cell rebound to
        // another item ignores this result.
        if (thumb.tag == uri && bitmap != null) {
          thumb.setImageBitmap(bitmap)
          (binding.thumbPlaceholder as ImageView).visibility = View.GONE
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view =
        LayoutInflater.from(parent.context)
            .inflate(NPFog.d(2139554166), parent, false)
    // missingId always holds the id about to be looked up, so the exception names the first absent
    // view in this fixed lookup order.
    var missingId = R.id.btnDelete
    val btnDelete = ViewLookup.findChildViewById<View>(view, R.id.btnDelete) as ImageView?
    if (btnDelete != null) {
      missingId = R.id.btnEdit
      val btnEdit = ViewLookup.findChildViewById<View>(view, R.id.btnEdit) as ImageView?
      if (btnEdit != null) {
        missingId = R.id.groupBadge
        val groupBadge = ViewLookup.findChildViewById<View>(view, R.id.groupBadge) as TextView?
        if (groupBadge != null) {
          // The cast throws if the inflated root is not a SquareFrameLayout, before the remaining
          // ids are checked.
          val root = view as SquareFrameLayout
          missingId = R.id.seq
          val seq = ViewLookup.findChildViewById<View>(view, R.id.seq) as TextView?
          if (seq != null) {
            missingId = R.id.thumb
            val thumb = ViewLookup.findChildViewById<View>(view, R.id.thumb) as ImageView?
            if (thumb != null) {
              missingId = R.id.thumbPlaceholder
              val thumbPlaceholder =
                  ViewLookup.findChildViewById<View>(view, R.id.thumbPlaceholder) as ImageView?
              if (thumbPlaceholder != null) {
                missingId = R.id.time
                val time = ViewLookup.findChildViewById<View>(view, R.id.time) as TextView?
                if (time != null) {
                  missingId = R.id.videoBadge
                  val videoBadge =
                      ViewLookup.findChildViewById<View>(view, R.id.videoBadge) as TextView?
                  if (videoBadge != null) {
                    val binding =
                        MediaCellBinding(
                            btnDelete,
                            btnEdit,
                            groupBadge,
                            root,
                            seq,
                            thumb,
                            thumbPlaceholder,
                            time,
                            videoBadge)
                    return ThumbnailViewHolder(this, binding)
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when one lookup returned null; the resource name makes the failing id readable.
    throw NullPointerException(
        "Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

}

package app.peldetec.listeners

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity

/**
 * DiffUtil callback for RecyclerView updates in media and project lists.
 *
 * Mode 0 diffs a [MediaAdapter]'s [ProjectMediaEntity] list; any other mode diffs a
 * [ProjectAdapter]'s [ProjectEntity] list.
 */
class MediaDiffCallback(
  private val oldAdapter: RecyclerView.Adapter<*>,
  private val newItems: List<*>,
  private val mode: Int
) : DiffUtil.Callback() {
  override fun getNewListSize(): Int =
    when (mode) {
      0 -> newItems.size
      else -> newItems.size
    }

  /**
   * The old size is read from the adapter's current list, so this callback must be built before
   * the adapter's list is replaced.
   */
  override fun getOldListSize(): Int =
    when (mode) {
      0 -> (oldAdapter as MediaAdapter).items.size
      else -> (oldAdapter as ProjectAdapter).items.size
    }

  /**
   * Compares with equals, so data-class entities count as unchanged only when every field matches.
   */
  override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean =
    when (mode) {
      0 -> (oldAdapter as MediaAdapter).items[oldPos] == newItems[newPos]
      else -> (oldAdapter as ProjectAdapter).items[oldPos] == newItems[newPos]
    }

  /**
   * Identity is the stable key, the row id in both modes, so an edited item is reported
   * as a change, not a remove plus an insert.
   */
  override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean =
    when (mode) {
      0 -> {
        ((oldAdapter as MediaAdapter).items[oldPos] as ProjectMediaEntity).id ==
          (newItems[newPos] as ProjectMediaEntity).id
      }
      else -> {
        ((oldAdapter as ProjectAdapter).items[oldPos] as ProjectEntity).id ==
          (newItems[newPos] as ProjectEntity).id
      }
    }
}

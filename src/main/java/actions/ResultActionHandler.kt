package actions

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import compass.flashlight.speedometer.tools.peldetec.album.AlbumMapActivity
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectChecklistActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import measurements.Measurement
import measurements.MeasurementUtils
import app.album.map.PhotoClusterItem
import timeline.TimelineAdapter

// One-argument result callbacks, picked by kind.
class ResultActionHandler(
    val owner: Any?,
    val items: Any?,
    val item: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Checklist callers get kind 1 without passing it, with items and item swapped into the
     * primary constructor's order.
     */
    constructor(
        owner: ProjectChecklistActivity,
        item: ChecklistItemEntity,
        items: ArrayList<*>,
    ) : this(owner, items, item, 1)

    /**
     * Every branch returns Unit, so callers only use the side effects.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val owner = owner as FloorPlanActivity
                val items = items as ArrayList<*>
                val item = item as FloorPlanPinEntity
                val index = p1 as Int

                owner.lifecycleScope.launch {
                    // The index is read inside the coroutine, so the list must still hold the same
                    // entries when it runs; an index outside it throws there.
                    val media = items[index] as ProjectMediaEntity

                    // Picking a photo both marks the pin documented and links it to that media
                    // entry.
                    val updatedPin = item.copy(
                        status = "DOCUMENTED",
                        mediaId = media.id
                    )
                    owner.repo.updatePin(updatedPin)
                }
            }

            1 -> {
                val owner = owner as ProjectChecklistActivity
                val item = item as ChecklistItemEntity
                val items = items as ArrayList<*>
                val index = p1 as Int

                owner.lifecycleScope.launch {
                    val media = items[index] as ProjectMediaEntity

                    val updatedItem = item.copy(
                        attachedMediaId = media.id
                    )

                    // The copy keeps the item's other fields, so this stores the same item with
                    // only attachedMediaId changed.
                    owner.repo.updateChecklistItem(updatedItem)
                }
            }

            2 -> {
                val owner = owner as TimelineAdapter
                val item = item as RecyclerView
                val items = items as LinearLayout
                // element type is whatever the adapter holds
                @Suppress("UNCHECKED_CAST")
                val list = p1 as List<Nothing>

                owner.items = list
                owner.notifyDataSetChanged()

                // The empty view and the list are shown in turn: an empty list shows the first
                // LinearLayout and hides the RecyclerView, otherwise the reverse.
                items.visibility =
                    if (list.isEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                item.visibility =
                    if (list.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }

            // dialogs.DialogResults and its result target (obfuscated i.k_2) are missing: no built
            // screen hands out this kind.
            3 -> Unit /* {
                // In this branch items holds the dialog and item holds the result target, unlike
                // their names.
                val owner = owner as Ref.BooleanRef
                val item = items as BottomSheetDialog
                val items = this.item as k_2
                val p1 = p1 as Boolean
                // The flag is cleared before dismiss, so any dismiss listener that reads it sees
                // false.
                owner.element = false
                item.dismiss()
                DialogResults.deliver(items, p1) { }
            } */

            4 -> {
                val owner = owner as DistanceMeasureActivity
                val item = items as Measurement
                // Here items holds the measurement and item holds the callback run after the
                // rename.
                val items = this.item as NavigationActions
                val p1 = p1 as String

                MeasurementUtils.renameMeasurement(
                    owner,
                    item.id,
                    p1
                )

                // When the renamed measurement is the one stored as savedMeasurementId, its name is
                // also copied to routeName.
                if (
                    item.id == owner.savedMeasurementId
                ) {
                    owner.routeName = p1
                }
                items()
            }

            else -> {
                val owner = owner as BottomSheetDialog
                val items = items as AlbumMapActivity
                @Suppress("UNCHECKED_CAST")
                val item = item as List<PhotoClusterItem>
                val photo = p1 as PhotoClusterItem

                owner.dismiss()

                // A photo missing from the list gives -1, so the viewer starts at the first photo
                // instead.
                val idx =
                    item.indexOf(photo)

                val intent =
                    Intent(items, PhotoFullscreenActivity::class.java).apply {

                        putExtra(
                            "fs_start_index",
                            if (idx < 0) 0 else idx
                        )

                        // The full list goes as URI strings, so the start index points into the
                        // same order.
                        putExtra(
                            "fs_uris",
                            item
                                .map { it.uri.toString() }
                                .toTypedArray()
                        )
                    }

                items.startActivity(intent)
            }
        }
        return Unit
    }
}

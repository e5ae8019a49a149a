/*
 * Lets the user attach one of the project's photos to a checklist item. It reads a media snapshot,
 * keeps only PHOTO entries, labels each by sequence number and optional caption, and opens
 * PremiumSheet.choosePhoto with the current attachment preselected. The choice is saved from the
 * sheet's callback in a coroutine on the activity's lifecycleScope.
 */
package app.checklist

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectChecklistActivity
import compass.flashlight.speedometer.utils.PremiumSheet
import compass.flashlight.speedometer.utils.PremiumSheet.PhotoChoice
import kotlinx.coroutines.launch
import np.NPFog

class ChecklistPhotoPicker(
    private val activity: ProjectChecklistActivity,
    private val item: ChecklistItemEntity
) {

    suspend fun pick() {
        val photos = activity.repo
            .getProjectMediaSnapshot(activity.projectId)
            .filter { it.type == "PHOTO" }

        // With no photos the user only sees a toast, and no sheet opens.
        if (photos.isEmpty()) {
            Toast.makeText(
                activity,
                activity.getString(NPFog.d(2140735352)),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // choices is built in the same order as photos, so the index the sheet hands back indexes
        // photos directly.
        val choices = ArrayList<PhotoChoice>(photos.size)
        for (media in photos) {
            val uri = media.uri
            val caption = media.caption
            val sequenceNumber = media.sequenceNumber
            val label = if (caption != null) {
                activity.getString(NPFog.d(2140735173), sequenceNumber, caption)
            } else {
                activity.getString(NPFog.d(2140735178), sequenceNumber)
            }
            choices.add(PhotoChoice(uri, label))
        }

        // Evaluates to -1 when the item has no attachment or its media is not among the photos;
        // the null check stops an unattached item from matching anything.
        val selectedIndex = photos.indexOfFirst {
            item.attachedMediaId != null && it.id == item.attachedMediaId
        }

        PremiumSheet.choosePhoto(
            activity,
            activity.getString(NPFog.d(2140735309)),
            choices,
            selectedIndex,
        ) { index ->
            // The chosen photo is attached to the item; the copy keeps the item's other fields.
            activity.lifecycleScope.launch {
                activity.repo.updateChecklistItem(item.copy(attachedMediaId = photos[index].id))
            }
        }
    }
}

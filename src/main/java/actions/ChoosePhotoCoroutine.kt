/*
 * Attaches one of the project's photos to a floor-plan pin. It reads the project's media once,
 * keeps only the PHOTO items, and shows them in a picker sheet with the pin's current photo
 * preselected. The picked index goes to ResultActionHandler kind 0, which marks the pin DOCUMENTED
 * with that media id.
 */
package actions

import android.widget.Toast
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.utils.PremiumSheet
import np.NPFog

suspend fun choosePhoto(activity: FloorPlanActivity, item: FloorPlanPinEntity) {


        val media = activity.repo
            .getProjectMediaSnapshot(activity.projectId)
            .filter { it.type == "PHOTO" }

        if (media.isEmpty()) {
            Toast.makeText(
                activity,
                activity.getString(NPFog.d(2140735352)),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val choices = media.map {
            PremiumSheet.PhotoChoice(
                it.uri,
                activity.getString(
                    NPFog.d(2140735178),
                    it.sequenceNumber
                )
            )
        }

        // indexOfFirst gives -1 when no photo's id equals the pin's mediaId.
        val current = media.indexOfFirst {
            it.id == item.mediaId
        }

        PremiumSheet.choosePhoto(
            activity,
            activity.getString(NPFog.d(2140735280)),
            choices,
            current
        ) {
            // The chosen index lines up with media because choices was mapped from it in order;
            // kind 0 casts media to ArrayList, which filter returns.
            ResultActionHandler(
                activity,
                media,
                item,
                0
            ).invoke(it)
        }
    }

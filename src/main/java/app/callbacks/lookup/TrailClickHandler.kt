/*
 * Opens the trail detail screen for a tapped trail, passing its project id as "extra_trail_id".
 */
package app.callbacks.lookup

import android.content.Intent
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.trail.TrailDetailActivity
import compass.flashlight.speedometer.tools.trail.TrailListActivity

/** A tapped row of a trail list opens that trail's detail. */
class TrailClickHandler(private val activity: TrailListActivity) : (Any?) -> Unit {
    override fun invoke(trail: Any?) {
        // The item must be a ProjectEntity. Anything else, including null, throws on the cast.
        activity.startActivity(
            Intent(activity, TrailDetailActivity::class.java).putExtra("extra_trail_id", (trail as ProjectEntity).id)
        )
    }
}

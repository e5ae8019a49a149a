package compass.flashlight.speedometer.tools.trail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.lookup.TrailViewHolder
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import np.NPFog
import route.RouteFormat

/**
 * Rows of the trail list: name, and the stored distance for trails with points (a fixed text
 * otherwise). A tap opens the trail, a long press its menu.
 */
class TrailAdapter(
    val items: List<ProjectEntity>,
    val onClick: (ProjectEntity) -> Unit,
    val onLongPress: (ProjectEntity) -> Unit,
) : RecyclerView.Adapter<TrailViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrailViewHolder =
        TrailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trail, parent, false))

    override fun onBindViewHolder(holder: TrailViewHolder, position: Int) {
        val trail = items[position]
        val context = holder.itemView.context
        holder.nameView.text = trail.name
        holder.detailView.text = if (trail.routePointCount > 0) {
            context.getString(NPFog.d(2140734881), RouteFormat.formatDistance(trail.distanceMeters.toDouble()))
        } else {
            context.getString(NPFog.d(2140735826))
        }
        holder.itemView.setOnClickListener { onClick(trail) }
        holder.itemView.setOnLongClickListener { onLongPress(trail); true }
    }
}

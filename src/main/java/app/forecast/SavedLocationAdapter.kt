/*
 * Shows saved locations as RecyclerView rows. submit replaces the whole list, and each bind fills
 * in a row's name, its six-decimal coordinates, an optional address and tag, and its check box
 * from selectionMode and selectedIds. A long press or a check-box tap passes the location and its
 * current adapter position to callbacks. Row and map-button clicks go to MapClickListener.
 * Assigning selectionMode or selectedIds does not redraw rows by itself.
 */
package app.forecast

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.data.SavedLocation
import java.util.Locale

/**
 * Rows of saved locations. A tap hands the row to [dialogs], a long press or the check box hands
 * it with its position to [callbacks], and the map button opens it in a map app (MapClickListener).
 */
class SavedLocationAdapter(
    @JvmField val activity: Activity,
    @JvmField val dialogs: (SavedLocation) -> Any,
    @JvmField val callbacks: (SavedLocation, Int) -> Any,
) : RecyclerView.Adapter<SavedLocationAdapter.Holder>() {

    /**
     * The adapter's own copy of the rows. submit refills it, so later changes to the caller's list
     * do not reach the adapter.
     */
    private val items = ArrayList<SavedLocation>()

    /** Ids of the checked rows; check boxes show while [selectionMode] is on. */
    var selectedIds: Set<Long> = emptySet()
    /**
     * Read only at bind time, so rows already on screen keep their check-box visibility until they
     * are bound again.
     */
    var selectionMode = false

    /**
     * Replaces all rows at once. notifyDataSetChanged rebinds every visible row without item
     * animations, and an empty list clears the view.
     */
    fun submit(list: List<SavedLocation>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.cbSavedLocation)
        val name: TextView = view.findViewById(R.id.tvSavedLocationName)
        val coords: TextView = view.findViewById(R.id.tvSavedLocationCoords)
        val address: TextView = view.findViewById(R.id.tvSavedLocationAddress)
        val tag: TextView = view.findViewById(R.id.tvSavedLocationTag)
        val mapButton: View = view.findViewById(R.id.btnSavedLocationMap)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_saved_location, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val location = items[position]
        holder.name.text = location.name
        // Locale.US keeps the decimal separator a dot. For example, 48.8584 and 2.2945 show as
        // 48.858400, 2.294500.
        holder.coords.text = String.format(Locale.US, "%.6f, %.6f", location.latitude, location.longitude)
        holder.address.text = location.address
        // An empty address or tag hides its view, so it takes no space in the row.
        holder.address.visibility = if (location.address.isEmpty()) View.GONE else View.VISIBLE
        holder.tag.text = location.tag
        holder.tag.visibility = if (location.tag.isEmpty()) View.GONE else View.VISIBLE
        holder.check.visibility = if (selectionMode) View.VISIBLE else View.GONE
        // The checked state is set on every bind because holders are reused for other locations.
        holder.check.isChecked = location.id in selectedIds
        holder.itemView.setOnClickListener(MapClickListener(this, location))
        holder.mapButton.setOnClickListener(MapClickListener(location, this))
        // adapterPosition is read when the press happens rather than captured at bind time, so it
        // stays correct after rows move. It can be -1 while the row is being removed. Returning
        // true consumes the long press.
        holder.itemView.setOnLongClickListener {
            callbacks(location, holder.adapterPosition)
            true
        }
        holder.check.setOnClickListener { callbacks(location, holder.adapterPosition) }
    }
}

/*
 * Feeds a RecyclerView with saved areas read from a database cursor, and puts native ad rows among
 * them. readAreas turns cursor rows into SavedArea values held in allAreas. filter narrows them by
 * query and tagFilter into visibleItems, which the count, view-type and bind calls all read, so
 * query and tagFilter must be set before filter runs. Once more than six items are visible, ad
 * rows take every seventh adapter position, and location rows map back to visibleItems by
 * subtracting the ad rows above them. Rename and delete write to the database, then rebuild
 * allAreas from it, refilter and fire callbacks.
 */
package app.forecast

import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager
import compass.flashlight.speedometer.ads.DismissClickListener
import compass.flashlight.speedometer.ads.NativeAdLoader
import compass.flashlight.speedometer.presentation.AreaCalculatorSavedPlaces
import compass.flashlight.speedometer.utils.ACDBClass
import compass.flashlight.speedometer.utils.CalUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Objects
import kotlin.math.floor
import np.NPFog
import org.json.JSONArray
import org.json.JSONException

/**
 * callbacks runs after each successful rename or delete, once the list has been rebuilt and
 * refiltered.
 */
internal class SavedAreasAdapter(
    @JvmField val activity: AreaCalculatorSavedPlaces,
    cursor: Cursor,
    val callbacks: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ad loaders are keyed by adapter position, so an ad row rebound to a container already tagged
     * with that position keeps its ad instead of requesting a new one.
     */
    val loadedAds = LinkedHashMap<Int, NativeAdLoader>()
    /**
     * Number of area rows between ads; ad rows sit where position + 1 is a multiple of adInterval
     * + 1, that is at positions 6, 13, 20 and so on.
     */
    val adInterval = 6
    /**
     * Read once from the constructor cursor and replaced only by reloads after database writes;
     * visibleItems starts unfiltered until filter runs.
     */
    var allAreas: List<SavedArea> = readAreas(cursor)
    var visibleItems: List<SavedArea> = allAreas
    var query = ""
    var tagFilter: String? = null

    /**
     * Keeps items whose tag equals tagFilter exactly (null accepts any tag) and whose name
     * contains query, ignoring case; an empty query keeps every tag match. It always starts from
     * allAreas, so an earlier filter never narrows a later one, and it redraws every row because
     * positions and ad slots may shift.
     */
    fun filter() {
        val needle = query.lowercase(Locale.getDefault())
        visibleItems = allAreas.filter { item ->
            if (tagFilter != null && item.tag != tagFilter) return@filter false
            if (needle.isEmpty()) return@filter true
            item.name.lowercase(Locale.getDefault()).contains(needle)
        }
        notifyDataSetChanged()
    }

    /**
     * With exactly six visible items no ad row is added; a seventh item brings the first ad.
     */
    fun shouldShowAds(): Boolean {
        return !AdFreeManager.isActive() && visibleItems.size > adInterval
    }

    /**
     * Time-only format for today and yesterday labels, full date for older records; both use the
     * default locale taken at construction.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
    private val dateTimeFormat: SimpleDateFormat = SimpleDateFormat("dd MMM yyyy, h:mm a", Locale.getDefault())

    /**
     * One ad row per full group of adInterval items: 13 visible items give 13 + 13 / 6 = 15 rows,
     * with ads at positions 6 and 13.
     */
    override fun getItemCount(): Int {
        val base = visibleItems.size
        return if (shouldShowAds()) {
            base + base / adInterval
        } else {
            base
        }
    }
    
    /**
     * This test must stay in step with getItemCount and the offset in onBindViewHolder, or
     * location rows would index past visibleItems.
     */
    override fun getItemViewType(position: Int): Int {
        if (shouldShowAds() && (position + 1) % (adInterval + 1) == 0) {
            return 1 // Ad View Type
        }
        return 0 // Location View Type
    }

    /**
     * Ad holders get a new loader unless one is already recorded for this position and the
     * container is tagged with it. Location holders are filled from the item found after removing
     * the ad rows before them.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ContainerViewHolder) {
            // Bind Ad View
            // The divider's click went to app.actions.ClickActionListener kind 6, which is missing
            // (its handler is not known), so the divider has no click here.

            // Check if we already have a loader for this position
            if (loadedAds.containsKey(position) && viewHolder.container.tag == position) {
                return
            }

            // Create new loader and load ad manually
            viewHolder.container.tag = position
            val loader = NativeAdLoader(activity, viewHolder.container, R.layout.native_ad_home_small)
            loadedAds[position] = loader
            loader.load()
            return
        }
        
        // Bind Location View
        val viewHolder = viewHolder as LocationViewHolder
        // Each earlier ad row shifts the data by one: position 8 gives offset 8 / 7 = 1, so item
        // 7; position 14 gives offset 2, so item 12.
        val adOffset = if (shouldShowAds()) position / (adInterval + 1) else 0
        val dataPosition = position - adOffset
        val item = visibleItems[dataPosition]
        val pointCount = item.points.size
        viewHolder.title.text = item.name
        if (!item.tag.isNullOrBlank()) {
            viewHolder.subtitle.setVisibility(View.VISIBLE)
            viewHolder.subtitle.text = item.tag
            viewHolder.subtitle.setTextColor(item.color)
        } else {
            viewHolder.subtitle.setVisibility(View.GONE)
        }
        // A polygon needs at least three points; fewer leave the area at 0 and hide both area
        // labels.
        val areaM2 = if (pointCount >= 3) CalUtils.getArea(item.points) else 0.0
        if (pointCount >= 3) {
            // Two decimals cut as the calculator cuts them, so both show the same figure.
            val cut = { value: Double -> floor(value * 100) / 100 }
            viewHolder.timeLabel.setText(activity.getString(NPFog.d(2140734914), cut(areaM2)))
            viewHolder.detailLabel.setText(activity.getString(NPFog.d(2140734915), 
                cut(CalUtils.AreaUnit.HECTARES.convert(areaM2)), 
                cut(CalUtils.AreaUnit.ACRES.convert(areaM2))))
            viewHolder.timeLabel.setVisibility(View.VISIBLE)
            viewHolder.detailLabel.setVisibility(View.VISIBLE)
        } else {
            viewHolder.timeLabel.setVisibility(View.GONE)
            viewHolder.detailLabel.setVisibility(View.GONE)
        }
        // A created time of zero or below counts as unknown: it clears and hides the status label.
        if (item.created > 0L) {
            val cal = Calendar.getInstance()
            cal.timeInMillis = item.created
            val now = Calendar.getInstance()
            val isSameYear = cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
            // Days are matched only within the same year. A record from 31 December viewed on 1
            // January fails isSameYear and falls through to the full date, not to yesterday.
            val isToday = isSameYear && now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)
            val isYesterday = isSameYear && (now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR) == 1)
            if (isToday) {
                viewHolder.statusLabel.setText(activity.getString(NPFog.d(2140733876), timeFormat.format(Date(item.created))))
            } else if (isYesterday) {
                viewHolder.statusLabel.setText(activity.getString(NPFog.d(2140733879), timeFormat.format(Date(item.created))))
            } else {
                viewHolder.statusLabel.setText(dateTimeFormat.format(Date(item.created)))
            }
            viewHolder.statusLabel.setVisibility(View.VISIBLE)
        } else {
            viewHolder.statusLabel.setText("")
            viewHolder.statusLabel.setVisibility(View.GONE)
        }
        val icon = viewHolder.icon
        icon.setOutlineProvider(ViewOutlineProvider.BACKGROUND)
        icon.setClipToOutline(true)
        val snapshotFile = item.snapshot?.let { File(it) }
        if (snapshotFile != null && snapshotFile.exists()) {
            // inSampleSize 2 decodes at half width and half height, a quarter of the pixels, which
            // limits the memory each row uses.
            val opts = BitmapFactory.Options().also { it.inSampleSize = 2 }
            // runCatching turns any throwable from decoding into null, so a bad file falls back to
            // the placeholder just like a missing one.
            val bmp = runCatching { BitmapFactory.decodeFile(snapshotFile.absolutePath, opts) }.getOrNull()
            if (bmp != null) {
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP)
                icon.setImageBitmap(bmp)
                // The bitmap branch resets padding to zero so a recycled holder does not keep the
                // placeholder's 24-pixel padding.
                icon.setPadding(0, 0, 0, 0)
            } else {
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER)
                icon.setImageResource(R.drawable.ic_saved_placeholder)
                icon.setPadding(24, 24, 24, 24)
            }
        } else {
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER)
            icon.setImageResource(R.drawable.ic_saved_placeholder)
            icon.setPadding(24, 24, 24, 24)
        }
        // Listeners are set on every bind because holders are recycled across items. The row and
        // the menu button share AreaClickListener with kinds 0 and 1.
        viewHolder.itemView.setOnClickListener(AreaClickListener(this, item, 0))
        viewHolder.menuButton.setOnClickListener(AreaClickListener(this, item, 1))
        viewHolder.itemView.setOnLongClickListener(ItemLongClickListener(this, viewHolder, item))
    }

    /**
     * Inflates with no parent. The window view looked up by id gets a transparent background. Both
     * the dialog and the view are returned so callers can find views inside the sheet.
     */
    fun createBottomSheet(layoutRes: Int): Pair<BottomSheetDialog, View> {
        val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
        val view = LayoutInflater.from(activity).inflate(layoutRes, null as ViewGroup?)
        dialog.setContentView(view)
        dialog.getWindow()?.findViewById<View>(NPFog.d(2139095925))?.setBackgroundResource(android.R.color.transparent)
        return Pair(dialog, view)
    }

    /**
     * LocationMenuListener receives menu ids 1 for rename and 2 for delete, along with this item.
     */
    fun showPopupMenu(anchor: View, item: SavedArea) {
        val popup = PopupMenu(activity, anchor)
        popup.getMenu().add(0, 1, 0, R.string.action_rename)
        popup.getMenu().add(0, 2, 1, R.string.action_delete)
        popup.setOnMenuItemClickListener(LocationMenuListener(this, item))
        popup.show()
    }

    /**
     * The confirm sheet is titled with the area's name. One view dismisses through
     * DismissClickListener kind 11, and the delete button runs deleteArea with this sheet so it
     * closes after the write.
     */
    fun showDeleteDialog(item: SavedArea) {
        val bottomSheetData = createBottomSheet(R.layout.bottomsheet_confirm)
        val bottomSheetDialog = bottomSheetData.first
        val view = bottomSheetData.second
        view.findViewById<TextView>(NPFog.d(2139095267)).setText(activity.getString(NPFog.d(2140733880), item.name))
        view.findViewById<TextView>(NPFog.d(2139095271)).setText(R.string.trip_dialog_delete_msg)
        view.findViewById<TextView>(NPFog.d(2139095264)).setText(R.string.action_delete)
        view.findViewById<View>(NPFog.d(2139095270)).setOnClickListener(DismissClickListener(bottomSheetDialog, 11))
        view.findViewById<View>(NPFog.d(2139095264)).setOnClickListener { deleteArea(item, bottomSheetDialog) }
        bottomSheetDialog.show()
    }

    /**
     * Deletes the record, then reloads the list from the database, so the adapter shows the stored
     * state rather than patching its in-memory list (was ActionClickListener kind 11).
     */
    fun deleteArea(item: SavedArea, dialog: BottomSheetDialog) {
        val dc = ACDBClass(activity)
        dc.openDatabase()
        dc.deleteOneRecord(item.id.toString())
        // Removes the stored snapshot image; a failed file delete is ignored, so the record
        // removal still completes.
        item.snapshot?.let { runCatching { File(it).delete() } }
        // The reload must come before filter, which rebuilds visibleItems from allAreas and
        // reapplies the current query and tag.
        allAreas = readAreas(dc.getValues())
        filter()
        callbacks.invoke()
        dialog.dismiss()
    }

    /** Stores a new name for the area typed in the rename sheet, then reloads the list. */
    fun renameArea(input: EditText, item: SavedArea, dialog: BottomSheetDialog) {
        // The text is trimmed before the check: blank input returns silently and leaves the sheet
        // open.
        val name = input.text.toString().trim()
        if (name.isEmpty()) return
        val dc = ACDBClass(activity)
        dc.openDatabase()
        // The area's own id goes to the check along with the name; a reported clash shows the
        // error on the input field and keeps the sheet open without writing.
        if (dc.nameExists(name, item.id)) {
            input.error = activity.getString(R.string.ac_name_taken)
            return
        }
        dc.rename(item.id, name)
        allAreas = readAreas(dc.getValues())
        filter()
        callbacks.invoke()
        dialog.dismiss()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        if (viewType == 1) {
            // Ad View Type
            return ContainerViewHolder(
                Objects.requireNonNull(inflater.inflate(R.layout.item_saved_ad, viewGroup, false))
            )
        } else {
            // Location View Type
            return LocationViewHolder(
                Objects.requireNonNull(inflater.inflate(R.layout.item_saved_area, viewGroup, false))
            )
        }
    }

    /**
     * A missing column gives index -1 and falls back to a default: id to the row's position, name
     * to empty, created to 0, tag and snapshot to null. index records the read order.
     */
    fun readAreas(cursor: Cursor): ArrayList<SavedArea> {
        val idIdx = cursor.getColumnIndex("id")
        val pointsIdx = cursor.getColumnIndex("lat")
        val nameIdx = cursor.getColumnIndex("name")
        val tagIdx = cursor.getColumnIndex("tag")
        val colorIdx = cursor.getColumnIndex("color")
        val createdIdx = cursor.getColumnIndex("created_at")
        val snapshotIdx = cursor.getColumnIndex("snapshot")
        val result = ArrayList<SavedArea>()
        if (cursor.moveToFirst()) {
            var i = 0
            while (true) {
                val tag = if (tagIdx >= 0) cursor.getString(tagIdx) else null
                val colorStr = if (colorIdx >= 0) cursor.getString(colorIdx) else null
                val id = if (idIdx >= 0) cursor.getLong(idIdx) else i.toLong()
                val name = if (nameIdx >= 0) cursor.getString(nameIdx) ?: "" else ""
                // The color comes from the stored string, or from colorForTag(tag) when none is
                // stored; any parse failure uses a resource color instead.
                val color = runCatching { Color.parseColor(colorStr ?: ACDBClass.colorForTag(tag)) }.getOrDefault(activity.getColor(NPFog.d(2139882655)))
                val created = if (createdIdx >= 0) cursor.getLong(createdIdx) else 0L
                val snapshot = if (snapshotIdx >= 0) cursor.getString(snapshotIdx) else null
                // The column named lat holds a JSON array of objects with latitude and longitude
                // fields; null or blank text leaves the area with no points.
                var pointsJson = if (pointsIdx >= 0) cursor.getString(pointsIdx) ?: "" else ""
                val points = ArrayList<LatLng>()
                if (!pointsJson.isBlank()) {
                    // Unparsable point data leaves the area without points
                    val arr = try { JSONArray(pointsJson) } catch (_: JSONException) { null }
                    if (arr != null) {
                        var j = 0
                        val len = arr.length()
                        while (j < len) {
                            // Reading stops at the first malformed entry and keeps the points
                            // before it: [valid, missing longitude, valid] yields one point.
                            val obj = try { arr.getJSONObject(j) } catch (_: JSONException) { break }
                            val lat = try { obj.getDouble("latitude") } catch (_: JSONException) { break }
                            val lng = try { obj.getDouble("longitude") } catch (_: JSONException) { break }
                            points.add(LatLng(lat, lng))
                            j++
                        }
                    }
                }
                result.add(SavedArea(id, name, tag, color, created, snapshot, points, i))
                i = i + 1
                if (!cursor.moveToNext()) {
                    break
                }
            }
        }
        return result
    }
}

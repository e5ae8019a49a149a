package compass.flashlight.speedometer.utils

import android.content.Context
import androidx.core.content.edit
import org.json.JSONArray
import org.json.JSONObject

/** Keeps the user's waypoints in SharedPreferences as a JSON array, in the order they were added. */
object WaypointStore {
    private const val PREFS = "waypoints"
    private const val KEY_LIST = "list"

    /** The saved waypoints; an empty list when nothing is saved or the stored text is unreadable. */
    @JvmStatic
    fun load(context: Context): List<Waypoint> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LIST, null)
            ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                // A missing name becomes an empty string. A missing or non-numeric lat or lng
                // throws, and the whole list is then read as empty.
                Waypoint(o.optString("name"), o.getDouble("lat"), o.getDouble("lng"))
            }
        } catch (e: Exception) {
            // One unreadable entry empties the whole result, and the next save overwrites the
            // stored text with that shorter list.
            emptyList()
        }
    }

    /** Replaces the whole stored list and re-arms the proximity alerts for it. */
    @JvmStatic
    fun save(context: Context, list: List<Waypoint>) {
        val arr = JSONArray()
        for (wp in list) {
            arr.put(JSONObject().put("name", wp.name).put("lat", wp.lat).put("lng", wp.lng))
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit { putString(KEY_LIST, arr.toString()) }
        // Every save, including add and removeAt, removes and re-registers all proximity alerts.
        WaypointGeofenceManager.sync(context, list)
    }

    /** Appends [wp] and returns the stored list with it last. */
    @JvmStatic
    fun add(context: Context, wp: Waypoint): List<Waypoint> {
        val list = load(context) + wp
        save(context, list)
        return list
    }

    /** Removes the entry at [index] (an index outside the list changes nothing) and returns the stored list. */
    @JvmStatic
    fun removeAt(context: Context, index: Int): List<Waypoint> {
        val list = load(context).toMutableList()
        // An index outside the list still rewrites the same list and re-syncs the alerts.
        if (index in list.indices) list.removeAt(index)
        save(context, list)
        return list
    }
}

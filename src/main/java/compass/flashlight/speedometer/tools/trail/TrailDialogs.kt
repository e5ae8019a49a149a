package compass.flashlight.speedometer.tools.trail

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity
import kotlinx.coroutines.CoroutineScope
import route.RouteFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Whether the trail dialog names a new trail or renames an existing one. */
enum class DialogMode { CREATE, RENAME }

/** What the trail menu asks the list to do with a trail. */
sealed class TrailMenuOps {
    data class Rename(val newName: String, val newDescription: String) : TrailMenuOps()
    object Delete : TrailMenuOps()
}

/** A new project's name: its type and the current date and time, e.g. "Trail 14 Dec 2026 10:42". */
fun defaultProjectName(type: ProjectType): String {
    val label = type.name.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.getDefault()) }
    return "$label ${SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault()).format(Date())}"
}

/**
 * Asks for a trail's name and description. A blank name keeps [name]; [tags] are handed back
 * unchanged.
 */
fun Activity.showTrailDialog(
    mode: DialogMode,
    name: String,
    description: String,
    tags: List<String>,
    onDone: (String, String, List<String>) -> Unit,
) {
    val nameInput = EditText(this).apply { setText(name); setHint(R.string.trail_dialog_name_hint) }
    val descriptionInput = EditText(this).apply { setText(description); setHint(R.string.trail_dialog_description_hint) }
    val form = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        addView(nameInput)
        addView(descriptionInput)
    }
    AlertDialog.Builder(this)
        .setTitle(if (mode == DialogMode.CREATE) R.string.trail_dialog_create_title else R.string.trail_dialog_rename_title)
        .setView(form)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val newName = nameInput.text.toString().trim().ifEmpty { name }
            onDone(newName, descriptionInput.text.toString().trim(), tags)
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

/** Long-press menu of a trail: its route summary as title, then rename or delete. */
fun showTrailMenu(
    activity: Activity,
    trail: ProjectEntity,
    stats: List<RoutePointEntity>,
    scope: CoroutineScope,
    onOps: (TrailMenuOps) -> Unit,
) {
    val items = arrayOf(activity.getString(R.string.trail_menu_rename), activity.getString(R.string.trail_menu_delete))
    AlertDialog.Builder(activity)
        .setTitle("${trail.name} \u00b7 ${RouteFormat.routeSummary(stats)}")
        .setItems(items) { _, which ->
            if (which == 0) {
                activity.showTrailDialog(DialogMode.RENAME, trail.name, trail.description.orEmpty(), emptyList()) { name, description, _ ->
                    onOps(TrailMenuOps.Rename(name, description))
                }
            } else {
                onOps(TrailMenuOps.Delete)
            }
        }
        .show()
}

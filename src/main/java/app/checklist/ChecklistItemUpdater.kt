/*
 * Writes one edited field of a checklist item back through the activity's repository: mode 0 edits
 * the note, any other mode edits the title, and all other fields are copied from item.
 */
package app.checklist

import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectChecklistActivity

class ChecklistItemUpdater(
    private val activity: ProjectChecklistActivity,
    private val item: ChecklistItemEntity,
    private val text: String,
    private val mode: Int
) {

    suspend fun update() {
        if (mode == 0) {
            val trimmed = text.trim()
            // Whitespace-only input clears the note to null, e.g. "  " → null and " buy tape " →
            // "buy tape"; titles in the other branch are stored untrimmed.
            val noteValue = if (trimmed.isNotEmpty()) trimmed else null
            val updatedItem = item.copy(note = noteValue)
            activity.repo.updateChecklistItem(updatedItem)
        } else {
            val updatedItem = item.copy(title = text)
            activity.repo.updateChecklistItem(updatedItem)
        }
    }
}

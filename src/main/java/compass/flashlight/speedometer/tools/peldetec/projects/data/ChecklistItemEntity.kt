/*
 * Row of project_checklist_items, one checklist entry belonging to a project; deleting the project
 * row deletes its items through the cascading foreign key.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "project_checklist_items",
    foreignKeys = [ForeignKey(
        entity = ProjectEntity::class,
        parentColumns = ["id"],
        childColumns = ["projectId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("projectId")],
)
/**
 * Id 0 lets SQLite assign the key on insert; new items start PENDING with sortOrder 0.
 */
data class ChecklistItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val projectId: Long,
    val templateId: String,
    val section: String,
    val title: String,
    val status: String = "PENDING",
    val note: String? = null,
    val attachedMediaId: Long? = null,
    val sortOrder: Int = 0,
    val updatedAt: Long = System.currentTimeMillis(),
)

/*
 * Row of project_floor_plans, an image-backed floor plan owned by a project; deleting the project
 * cascades to its plans and, through them, to their pins.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "project_floor_plans",
    foreignKeys = [ForeignKey(
        entity = ProjectEntity::class,
        parentColumns = ["id"],
        childColumns = ["projectId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("projectId")],
)
/**
 * Id 0 lets SQLite assign the key on insert.
 */
data class FloorPlanEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val projectId: Long,
    val name: String,
    val imagePath: String,
    val sourcePage: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
)

package compass.flashlight.speedometer.tools.peldetec.projects.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id is not generated, so callers supply it, and deleting a project cascades to its checklist
 * items and floor plans.
 */
@Entity(tableName = "projects")
data class ProjectEntity(
    @PrimaryKey val id: Long,
    val name: String,
    val type: String,
    val status: String,
    val category: String,
    val clientRef: String?,
    val stampPresetId: String,
    val customTemplateId: String?,
    val notes: String?,
    val photoCount: Int,
    val videoCount: Int,
    val distanceMeters: Float,
    val elevationGainMeters: Float,
    val durationMillis: Long,
    val routePointCount: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val closedAt: Long?,
)

/*
 * Row of the projects table, holding a project's name, type, status, media counts and route
 * totals, plus creation, update and closing times.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "projects")
data class ProjectEntity @JvmOverloads constructor(
    @PrimaryKey val id: Long = 0,
    val name: String,
    val type: ProjectType = ProjectType.SITE_VISIT,
    val status: String = "ACTIVE",
    val category: String = "",
    val clientRef: String? = null,
    val stampPresetId: String = "",
    val customTemplateId: String? = null,
    val notes: String? = null,
    val photoCount: Int = 0,
    val videoCount: Int = 0,
    val distanceMeters: Float = 0f,
    val elevationGainMeters: Float = 0f,
    val durationMillis: Long = 0L,
    val routePointCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = createdAt,
    val closedAt: Long? = null,
    // Schema v9 has no columns for these four: they live only in memory and are not stored.
    @Ignore val description: String? = null,
    @Ignore val waypointUnlocked: Boolean = false,
    @Ignore val presetOverlayPortrait: String? = null,
    @Ignore val mapLink: String? = null,
)

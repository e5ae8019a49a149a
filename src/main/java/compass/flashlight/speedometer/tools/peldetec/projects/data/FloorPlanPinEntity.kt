/*
 * Row of floor_plan_pins, a numbered, titled marker placed on a floor plan at two normalized
 * coordinates, with a status that starts PENDING and an optional media link.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "floor_plan_pins",
    foreignKeys = [ForeignKey(
        entity = FloorPlanEntity::class,
        parentColumns = ["id"],
        childColumns = ["floorPlanId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("floorPlanId"), Index("projectId")],
)
/**
 * Only floorPlanId is a foreign key; projectId is just indexed, so pins vanish with a project only
 * through the project-to-floor-plan cascade.
 */
data class FloorPlanPinEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val floorPlanId: Long,
    val projectId: Long,
    val number: Int,
    val xNormalized: Float,
    val yNormalized: Float,
    val title: String,
    val note: String? = null,
    val status: String = "PENDING",
    val mediaId: Long? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
)

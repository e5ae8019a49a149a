/*
 * Defines one Room row of the brand_logo table, keyed by an Int id: a logo's file path, shape,
 * tint flag and size scale.
 */
package compass.flashlight.speedometer.tools.peldetec.stamp.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "brand_logo")
data class BrandLogoEntity(
    @PrimaryKey val id: Int,
    val filePath: String,
    val shape: String,
    val tintToTemplate: Boolean,
    val sizeScale: Float,
)

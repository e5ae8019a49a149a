/*
 * Room row of the template_customization table, one per templateId string. Each setting is stored
 * in a plain String, Float, Int or Boolean column, because the database registers no type
 * converters.
 */
package compass.flashlight.speedometer.tools.peldetec.stamp.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "template_customization")
data class TemplateCustomizationEntity(
    @PrimaryKey val templateId: String,
    val accentColorHex: String,
    val backgroundStyle: String,
    val backgroundOpacity: Float,
    val enabledOptionalFields: String,
    val defaultPosition: String,
    val sizeScale: Float,
    val edgePadding: Int,
    val avoidFaces: Boolean,
    val lockPosition: Boolean,
    val userValues: String,
    val timeFormat: String,
    val fontStyle: String,
    val reportType: String,
    val tags: String,
    val bgColorHex: String,
    val mapType: String,
    val mapPlacement: String,
    val brandLabel: String,
)

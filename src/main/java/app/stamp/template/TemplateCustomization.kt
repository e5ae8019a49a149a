package app.stamp.template

/**
 * As a data class, equality and copy() include every field, so customizations differ whenever any
 * entered value, tag or optional field differs.
 */
data class TemplateCustomization(
    val templateId: ProjectTemplate,
    val accentColor: TextColor,
    val backgroundStyle: Background,
    val backgroundOpacity: Float,
    val enabledOptionalFields: Set<String>,
    val defaultPosition: Alignment,
    val sizeScale: Float,
    val edgePadding: Int,
    val avoidFaces: Boolean,
    val lockPosition: Boolean,
    val userValues: Map<String, String>,    // key -> entered value
    val timeFormat: TimeFormat,
    val fontStyle: FontFamily,
    val reportType: Contact?,
    val bgColorHex: String?,
    val mapType: MapType,
    val mapPlacement: Align,
    val tags: List<String>,
    val brandLabel: String?,
)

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
    val enabledOptionalFields: Set<FieldType>,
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

/**
 * The template's own defaults: its accent, background and optional fields, the map on the left,
 * nothing entered. The stamp, the picker's previews and the editor start from these until a
 * customization is saved for the template.
 */
fun StampTemplate.toDefaultFormState(): TemplateCustomization =
    TemplateCustomization(
        templateId = templateId,
        accentColor = defaultAccent,
        backgroundStyle = defaultBackgroundStyle,
        backgroundOpacity = 0.5f,
        enabledOptionalFields = defaultOptionalFields.filterIsInstance<FieldType>().toSet(),
        defaultPosition = Alignment.BOTTOM_LEFT,
        sizeScale = 1f,
        edgePadding = 0,
        avoidFaces = false,
        lockPosition = false,
        userValues = emptyMap(),
        timeFormat = TimeFormat.DEFAULT,
        fontStyle = FontFamily.SANS,
        reportType = null,
        bgColorHex = null,
        mapType = MapType.NORMAL,
        mapPlacement = Align.LEFT,
        tags = emptyList(),
        brandLabel = null,
    )

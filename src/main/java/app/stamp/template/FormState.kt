package app.stamp.template

/**
 * The values a stamp is drawn with for its template: map style and placement, text scale, the
 * user's entered field values (keyed by [StampData][app.stamp.StampData] property names) and
 * whether dragging is locked.
 */
data class FormState(
    val mapStyle: MapType = MapType.NORMAL,
    val mapAlign: Align = Align.LEFT,
    val scale: Float = 1f,
    val overrides: Map<String, Any?> = emptyMap(),
    val dragLocked: Boolean = false,
    val accentColor: TextColor = TextColor.BLUE,
    val background: Background = Background.DARK,
)

/** The template's own defaults: its accent and background, the map on the left, nothing entered. */
fun StampTemplate.toDefaultFormState(): FormState =
    FormState(accentColor = defaultAccent, background = defaultBackgroundStyle)

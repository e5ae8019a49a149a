package app.stamp.template

/** Accent colours a template can take; stored by [hex]. */
enum class TextColor(val hex: String) {
    /**
     * Six-digit #RRGGBB values carry no alpha, so each colour is fully opaque.
     */
    BLUE("#3B82F6"),
    GRAY("#9CA3AF"),
    TEAL("#14B8A6"),
    AMBER("#F59E0B"),
    GREEN("#22C55E"),
    RED("#EF4444"),
}

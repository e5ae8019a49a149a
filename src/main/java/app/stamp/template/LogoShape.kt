package app.stamp.template

/** How the brand logo is clipped on the stamp. */
enum class LogoShape {
    SQUARE,
    ROUNDED,
    /**
     * SQUARE keeps the logo's corners; the other two clip it.
     */
    CIRCLE,
}

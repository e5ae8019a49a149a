package app.stamp.template

/** Card backgrounds: a light card, a dark one, or a see-through dark one. */
enum class Background {
    LIGHT,
    DARK,
    /**
     * TRANSLUCENT is dark but lets the photo show through.
     */
    TRANSLUCENT,
}

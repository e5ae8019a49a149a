package app.stamp.template

/** Where a template's map panel sits in the card, or hidden. */
enum class Align {
    LEFT,
    RIGHT,
    /**
     * HIDDEN leaves the card without a map panel.
     */
    HIDDEN,
}

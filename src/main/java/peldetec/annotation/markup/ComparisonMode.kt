package peldetec.annotation.markup

/** How the before/after screen shows its pair. */
enum class ComparisonMode { SLIDER, SIDE_BY_SIDE, OVERLAY }

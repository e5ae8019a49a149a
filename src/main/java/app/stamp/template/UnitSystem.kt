package app.stamp.template

/** The units the stamp writes altitude in: metres or feet. */
enum class UnitSystem {
    METRIC,
    /**
     * IMPERIAL writes altitude in feet; one metre is about 3.28 feet.
     */
    IMPERIAL,
}

package app.stamp.template

/** The map snapshot's style; [mapType] is the GoogleMap MAP_TYPE_* value. */
enum class MapType(val mapType: Int) {
    /**
     * These match GoogleMap's constants; MAP_TYPE_NONE (0) has no entry here.
     */
    NORMAL(1),
    SATELLITE(2),
    TERRAIN(3),
    HYBRID(4),
}

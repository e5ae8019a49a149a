package app.callbacks.live;

// Enum defining visual styles for location stamp overlay
public enum StampStyle {
    /**
     * Visual styles for the location stamp overlay.
     */
    STANDARD,
    MINIMAL;

    StampStyle() {
    }
}

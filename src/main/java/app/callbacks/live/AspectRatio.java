package app.callbacks.live;

// Enum defining supported aspect ratios for photo capture
public enum AspectRatio {
    /**
     * Capture aspect ratios; FULL uses the whole container.
     */
    RATIO_4_3,
    RATIO_16_9,
    FULL;

    AspectRatio() {
    }
}

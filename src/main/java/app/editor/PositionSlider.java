package app.editor;

/** The style page's size slider: its steps from the smallest stamp (0.7) to full size (1.0). */
public final class PositionSlider {
    /**
     * With 30 steps across 0.7 to 1.0, each step is 0.01 of full size, so progress 15 gives 0.85.
     */
    public static final int maxProgress = 30;

    private PositionSlider() {
    }
}

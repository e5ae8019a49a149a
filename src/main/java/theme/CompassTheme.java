package theme;

/**
 * Colour presets for the compass dials (customview.CompassView and RegionalCompassView).
 * ringColors holds the 9 stops of the dial's sweep-gradient ring; it starts and ends on the same
 * colour so the ring closes without a seam.
 */
public enum CompassTheme {
    //                 accent      cardinal    intercardinal tick       face        rim         level       glow        ring A      ring B
    ARCTIC_PREMIUM   (0xFF4FC3F7, 0xFFFFFFFF, 0xFFB3E5FC, 0xFF90A4AE, 0xFF0D1B2A, 0xFF81D4FA, 0xFF00E5FF, 0x664FC3F7, 0xFFE1F5FE, 0xFF4FC3F7),
    OBSIDIAN_PRO     (0xFFB388FF, 0xFFEDE7F6, 0xFFD1C4E9, 0xFF9E9E9E, 0xFF0B0B0F, 0xFF424242, 0xFF7C4DFF, 0x66B388FF, 0xFF212121, 0xFF616161),
    MILITARY_TACTICAL(0xFF9CCC65, 0xFFDCEDC8, 0xFFC5E1A5, 0xFF8D9A7A, 0xFF1B2414, 0xFF556B2F, 0xFF76FF03, 0x669CCC65, 0xFF33691E, 0xFF8BC34A),
    FOREST_RANGER    (0xFF66BB6A, 0xFFE8F5E9, 0xFFA5D6A7, 0xFF81A784, 0xFF0F2416, 0xFF2E7D32, 0xFF00E676, 0x6666BB6A, 0xFF1B5E20, 0xFF66BB6A),
    CARBON_FIBER     (0xFFFF7043, 0xFFF5F5F5, 0xFFFFCCBC, 0xFF757575, 0xFF151515, 0xFF37474F, 0xFFFF3D00, 0x66FF7043, 0xFF263238, 0xFF78909C),
    CRIMSON_VECTOR   (0xFFEF5350, 0xFFFFEBEE, 0xFFEF9A9A, 0xFF9E7A7A, 0xFF1C0A0A, 0xFFB71C1C, 0xFFFF1744, 0x66EF5350, 0xFF7F0000, 0xFFE53935),
    NIGHT_VISION     (0xFF00E676, 0xFFB9F6CA, 0xFF69F0AE, 0xFF2E7D32, 0xFF001A0A, 0xFF1B5E20, 0xFF64DD17, 0x6600E676, 0xFF003300, 0xFF00C853),
    SPACE_EXPLORER   (0xFF7C4DFF, 0xFFE8EAF6, 0xFF9FA8DA, 0xFF7986CB, 0xFF0A0E2A, 0xFF3949AB, 0xFF536DFE, 0x667C4DFF, 0xFF1A237E, 0xFF7C4DFF),
    EXPLORER_CLASSIC (0xFFD84315, 0xFFFFF8E1, 0xFFFFCC80, 0xFFA1887F, 0xFF2B1D12, 0xFF8D6E63, 0xFFFF6F00, 0x66D84315, 0xFF5D4037, 0xFFBCAAA4),
    GOLDEN_LUXURY    (0xFFFFD54F, 0xFFFFFDE7, 0xFFFFE082, 0xFFBCA36A, 0xFF1E1708, 0xFFC9A227, 0xFFFFC400, 0x66FFD54F, 0xFF8D6E00, 0xFFFFD54F),
    DESERT_BRONZE    (0xFFCD7F32, 0xFFFBE9E7, 0xFFE0B088, 0xFFA68A6D, 0xFF241A10, 0xFF8C5A2B, 0xFFFF9100, 0x66CD7F32, 0xFF6D4C41, 0xFFCD7F32),
    SOLAR_FLARE      (0xFFFFA726, 0xFFFFF3E0, 0xFFFFCC80, 0xFFB0906A, 0xFF231306, 0xFFEF6C00, 0xFFFFAB00, 0x66FFA726, 0xFFE65100, 0xFFFFEB3B),
    OCEAN_BLUE       (0xFF29B6F6, 0xFFE1F5FE, 0xFF81D4FA, 0xFF6A8CA6, 0xFF061A2E, 0xFF0277BD, 0xFF00B0FF, 0x6629B6F6, 0xFF01579B, 0xFF29B6F6),
    TITANIUM_EDGE    (0xFFB0BEC5, 0xFFFAFAFA, 0xFFCFD8DC, 0xFF8A9499, 0xFF1A1D20, 0xFF78909C, 0xFF18FFFF, 0x66B0BEC5, 0xFF455A64, 0xFFCFD8DC),
    /**
     * MINIMAL_WHITE is the light theme: a light face with dark accent and labels, and a weaker
     * 0x33 glow alpha than the others' 0x66.
     */
    MINIMAL_WHITE    (0xFF212121, 0xFF424242, 0xFF616161, 0xFF9E9E9E, 0xFFFAFAFA, 0xFFBDBDBD, 0xFF2979FF, 0x33212121, 0xFFE0E0E0, 0xFFFFFFFF);

    /** North marker, needle, heading text and cardinal letters. */
    public final int accentColor;
    /** Major ticks and the light labels. */
    public final int cardinalColor;
    /** 45-degree ticks. */
    public final int intercardinalColor;
    /** Minor ticks and degree numbers. */
    public final int tickColor;
    /** Dial face / background. */
    public final int faceColor;
    /** Outer rim and ring strokes. */
    public final int rimColor;
    /** Level bubble when centred, highlight strokes. */
    public final int levelColor;
    /** Radial glow behind the dial. */
    public final int glowColor;
    /** 9 sweep-gradient stops of the dial ring. */
    public final int[] ringColors;

    /** Display name of the theme (compass options and theme sheet). */
    public int getTitleRes() {
        // The default branch covers MINIMAL_WHITE, so a new constant without its own case would
        // get MINIMAL_WHITE's title.
        switch (this) {
            case ARCTIC_PREMIUM: return compass.flashlight.speedometer.R.string.theme_arctic_premium;
            case OBSIDIAN_PRO: return compass.flashlight.speedometer.R.string.theme_obsidian_pro;
            case MILITARY_TACTICAL: return compass.flashlight.speedometer.R.string.theme_military_tactical;
            case FOREST_RANGER: return compass.flashlight.speedometer.R.string.theme_forest_ranger;
            case CARBON_FIBER: return compass.flashlight.speedometer.R.string.theme_carbon_fiber;
            case CRIMSON_VECTOR: return compass.flashlight.speedometer.R.string.theme_crimson_vector;
            case NIGHT_VISION: return compass.flashlight.speedometer.R.string.theme_night_vision;
            case SPACE_EXPLORER: return compass.flashlight.speedometer.R.string.theme_space_explorer;
            case EXPLORER_CLASSIC: return compass.flashlight.speedometer.R.string.theme_explorer_classic;
            case GOLDEN_LUXURY: return compass.flashlight.speedometer.R.string.theme_golden_luxury;
            case DESERT_BRONZE: return compass.flashlight.speedometer.R.string.theme_desert_bronze;
            case SOLAR_FLARE: return compass.flashlight.speedometer.R.string.theme_solar_flare;
            case OCEAN_BLUE: return compass.flashlight.speedometer.R.string.theme_ocean_blue;
            case TITANIUM_EDGE: return compass.flashlight.speedometer.R.string.theme_titanium_edge;
            default: return compass.flashlight.speedometer.R.string.theme_minimal_white;
        }
    }

    /**
     * Colours are ARGB ints; opaque literals such as 0xFF4FC3F7 are negative as Java ints, which
     * is how Android stores them.
     */
    CompassTheme(int accentColor, int cardinalColor, int intercardinalColor, int tickColor,
                 int faceColor, int rimColor, int levelColor, int glowColor, int ringA, int ringB) {
        this.accentColor = accentColor;
        this.cardinalColor = cardinalColor;
        this.intercardinalColor = intercardinalColor;
        this.tickColor = tickColor;
        this.faceColor = faceColor;
        this.rimColor = rimColor;
        this.levelColor = levelColor;
        // An alpha of 0x66 is 102/255, about 40 % opacity; 0x33 is about 20 %.
        this.glowColor = glowColor;
        // The stops alternate A, B, A, B, A, B, A, B, A: four B bands, and the ring both starts
        // and ends on A, so the gradient meets itself without a seam.
        this.ringColors = new int[]{ringA, ringB, ringA, ringB, ringA, ringB, ringA, ringB, ringA};
    }
}

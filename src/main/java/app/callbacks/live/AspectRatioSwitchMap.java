/*
 * Maps each AspectRatio constant's ordinal to a fixed case number, 1 for RATIO_4_3 through 3 for
 * FULL, so switches don't rely on ordinal order.
 */
package app.callbacks.live;

// Switch table for AspectRatio values
public abstract class AspectRatioSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[AspectRatio.values().length];
        mapping[AspectRatio.RATIO_4_3.ordinal()] = 1;
        mapping[AspectRatio.RATIO_16_9.ordinal()] = 2;
        mapping[AspectRatio.FULL.ordinal()] = 3;
        $EnumSwitchMapping$0 = mapping;
    }
}

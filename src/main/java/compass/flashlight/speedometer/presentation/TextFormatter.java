package compass.flashlight.speedometer.presentation;

import android.widget.TextView;

import java.util.Arrays;

/**
 * Small shared helpers: formatted text into a TextView, and the float steps the dial views use
 * for easing and for placing points along a direction.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /** Formats the first {@code count} of {@code args} with {@code pattern} and shows the result. */
    public static void format(Object[] args, int count, String pattern, TextView view) {
        // A count above args.length pads with nulls, which format as "null". A negative count
        // throws.
        view.setText(String.format(pattern, Arrays.copyOf(args, count)));
    }

    /** One easing step: moves {@code current} by {@code factor} of the gap to {@code target}. */
    public static float approach(float target, float current, float factor, float base) {
        // With base equal to current this gives the eased value: target 10, current 4, factor 0.25
        // and base 4 give 5.5.
        return (target - current) * factor + base;
    }

    /** Same easing step as {@link #approach}. */
    public static float smooth(float target, float current, float factor, float base) {
        return (target - current) * factor + base;
    }

    /** {@code origin} moved by {@code unit × length × scale}, e.g. a point on a ray from a centre. */
    public static float scaledOffset(float unit, float length, float scale, float origin) {
        // For example, unit 0.5, length 100, scale 0.8 and origin 200 give 240.
        return unit * length * scale + origin;
    }

    /** Same as {@link #scaledOffset}. */
    public static float offsetCoordinate(float unit, float length, float scale, float origin) {
        return unit * length * scale + origin;
    }

    /** Same as {@link #scaledOffset}. */
    public static float offsetAlong(float unit, float length, float scale, float origin) {
        return unit * length * scale + origin;
    }
}

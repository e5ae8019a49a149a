package measurements;

import compass.flashlight.speedometer.R;

/**
 * Units a distance can be shown in. AUTO picks metres/kilometres or feet/miles from the
 * measurement system and the size of the value (MeasurementUtils.resolveUnit).
 */
public enum DistanceUnit {
    /**
     * AUTO uses the metre factor, label and decimals until it is resolved to a concrete unit.
     */
    AUTO(1.0, R.string.unit_m, 0),
    METRES(1.0, R.string.unit_m, 0),
    KILOMETRES(1000.0, R.string.unit_km, 2),
    FEET(0.3048, R.string.unit_ft, 0),
    /**
     * Factor is metres per unit, so 5000 m in MILES is 5000 / 1609.344, shown with 2 decimals as
     * "3.11".
     */
    MILES(1609.344, R.string.unit_mi, 2);

    /** Metres in one unit. */
    public final double factor;
    /** Short unit label, e.g. "m". */
    public final int labelRes;
    /** Decimal places shown. */
    public final int decimals;

    DistanceUnit(double factor, int labelRes, int decimals) {
        this.factor = factor;
        this.labelRes = labelRes;
        this.decimals = decimals;
    }

    /** The unit stored under [name]; an unknown name gives AUTO. */
    public static DistanceUnit fromName(String name) {
        // The match is exact and case-sensitive on the constant name; null or any other string
        // falls back to AUTO.
        for (DistanceUnit unit : values()) {
            if (unit.name().equals(name)) return unit;
        }
        return AUTO;
    }
}

package app.editor;

import android.graphics.Typeface;

/**
 * One choice of the style page's option picker: the stored code, its label, a sample and the
 * typeface the row is drawn in (null for the plain one).
 */
public final class PickerOption {
    public final String code;
    public final String label;
    public final String sample;
    public final Typeface typeface;

    /**
     * No field is checked or copied; a null typeface means the row is drawn in the plain one.
     */
    public PickerOption(String code, String label, String sample, Typeface typeface) {
        this.code = code;
        this.label = label;
        this.sample = sample;
        this.typeface = typeface;
    }
}

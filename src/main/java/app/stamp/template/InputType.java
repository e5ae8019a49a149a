/*
 * Kinds of text input: plain, capitalised words, or phone number.
 */
package app.stamp.template;

public enum InputType {
    TEXT,
    TEXT_CAP_WORDS,
    PHONE,
}

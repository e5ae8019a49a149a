package app.stamp.template;

/**
 * Position in a 3x3 grid:
 * - LEFT/CENTER/RIGHT = horizontal position
 * - TOP/MIDDLE/BOTTOM = vertical position
 */
public enum Alignment {
    TOP_LEFT,    TOP_CENTER,    TOP_RIGHT,
    MIDDLE_LEFT, CENTER,        MIDDLE_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT,
}

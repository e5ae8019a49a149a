/*
 * Lists five thread states in a fixed order, so their ordinals run from 0 to 4.
 */
package app.threading;

public enum ThreadState {
    CPU_ACQUIRED,
    BLOCKING,
    PARKING,
    DORMANT,
    TERMINATED
}

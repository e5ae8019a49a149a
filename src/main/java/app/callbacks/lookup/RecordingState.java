/*
 * The three phases of trail recording: idle, recording and paused.
 */
package app.callbacks.lookup;

public enum RecordingState {
    IDLE,
    RECORDING,
    PAUSED
}

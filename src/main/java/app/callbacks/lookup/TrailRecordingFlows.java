/*
 * Process-wide holders for trail recording status, shared between the recorder and its screens.
 * State flows carry the recording phase, a Long message, the elapsed time and a pending error. Two
 * shared flows announce stopped and discarded trail ids. Writers use the mutable fields, and
 * collectors should hold the read-only views beside them.
 */
package app.callbacks.lookup;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class TrailRecordingFlows {
    public static final MutableStateFlow<RecordingState> stateFlow;
    public static final StateFlow<RecordingState> stateReadOnly;
    public static final MutableStateFlow<Long> messageFlow;
    public static final StateFlow<Long> messageReadOnly;
    public static final MutableStateFlow<Long> elapsedFlow;
    public static final StateFlow<Long> elapsedReadOnly;
    public static final MutableStateFlow<String> errorFlow;
    public static final StateFlow<String> errorReadOnly;
    /** Trail ids whose recording was stopped or discarded, for screens showing that trail. */
    public static final MutableSharedFlow<Long> stopCallback = SharedFlowKt.MutableSharedFlow(0, 1, kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST);
    public static final SharedFlow<Long> stopCallbackReadOnly = FlowKt.asSharedFlow(stopCallback);
    /**
     * Buffered like stopCallback, with no replay and one slot that drops the oldest value, so
     * tryEmit never fails and values emitted while nobody collects are lost.
     */
    public static final MutableSharedFlow<Long> discardCallback = SharedFlowKt.MutableSharedFlow(0, 1, kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST);
    public static final SharedFlow<Long> discardCallbackReadOnly = FlowKt.asSharedFlow(discardCallback);

    static {
        MutableStateFlow<RecordingState> state = StateFlowKt.MutableStateFlow(RecordingState.IDLE);
        stateFlow = state;
        stateReadOnly = FlowKt.asStateFlow(state);

        // Initial values are state IDLE, message null, elapsed 0 and error null.
        MutableStateFlow<Long> message = StateFlowKt.MutableStateFlow(null);
        messageFlow = message;
        messageReadOnly = FlowKt.asStateFlow(message);

        MutableStateFlow<Long> elapsed = StateFlowKt.MutableStateFlow(0L);
        elapsedFlow = elapsed;
        elapsedReadOnly = FlowKt.asStateFlow(elapsed);

        MutableStateFlow<String> error = StateFlowKt.MutableStateFlow(null);
        errorFlow = error;
        errorReadOnly = FlowKt.asStateFlow(error);
    }

    /**
     * Leaves the elapsed time and any pending error untouched.
     */
    public static void resetState() {
        TrailRecordingFlows.stateFlow.setValue(RecordingState.IDLE);
        TrailRecordingFlows.messageFlow.setValue(null);
    }

    /**
     * A StateFlow skips a value equal to its current one, so the same text posted twice shows only
     * once unless a collector resets it to null in between, as TrailDetailCallback2 does.
     */
    public static void postError(String str) {
        TrailRecordingFlows.errorFlow.setValue(str);
    }
}

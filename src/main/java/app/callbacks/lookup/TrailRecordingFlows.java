package app.callbacks.lookup;

import ud.d0_2;
import ud.v_2;
import ud.z;

/**
 * Process-wide state flows for trail recording, each with a read-only view for collectors.
 */
public abstract class TrailRecordingFlows {
    public static final d0_2 stateFlow;
    public static final v_2 stateReadOnly;
    public static final d0_2 messageFlow;
    public static final v_2 messageReadOnly;
    public static final d0_2 elapsedFlow;
    public static final v_2 elapsedReadOnly;
    public static final d0_2 errorFlow;
    public static final v_2 errorReadOnly;

    static {
        // Recording starts as IDLE, the elapsed time as 0, and message and error as null, meaning
        // nothing pending.
        d0_2 state = z.a(RecordingState.IDLE);
        stateFlow = state;
        stateReadOnly = new v_2(state);

        d0_2 message = z.a(null);
        messageFlow = message;
        messageReadOnly = new v_2(message);

        d0_2 elapsed = z.a(0L);
        elapsedFlow = elapsed;
        elapsedReadOnly = new v_2(elapsed);

        d0_2 error = z.a(null);
        errorFlow = error;
        errorReadOnly = new v_2(error);
    }

    /**
     * Resets state and message only; elapsed time and any pending error keep their values.
     */
    public static void resetState() {
        TrailRecordingFlows.stateFlow.J(null, RecordingState.IDLE);
        TrailRecordingFlows.messageFlow.I(null);
    }

    public static void postError(String str) {
        TrailRecordingFlows.errorFlow.J(null, str);
    }
}

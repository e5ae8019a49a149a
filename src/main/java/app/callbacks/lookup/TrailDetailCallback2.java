/*
 * Collects trail recording flows for the trail detail screen, one instance per flow, where kind
 * names the flow: 0 for a Long flow, 1 for the recording state, anything else for error text. For
 * the first two the value is ignored and each emission just refreshes the UI. For errors, a
 * non-null text is shown as a short toast and the shared error flow is reset to null. emit never
 * suspends and always returns Unit.
 */
package app.callbacks.lookup;

import android.widget.Toast;

import compass.flashlight.speedometer.tools.trail.TrailDetailActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class TrailDetailCallback2 implements FlowCollector<Object> {
    public final int kind;
    public final TrailDetailActivity activity;

    public TrailDetailCallback2(TrailDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object emit(Object object, Continuation<? super Unit> continuation) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        TrailDetailActivity activity = this.activity;
        switch(kind) {
            case 0:
                {
                    Long ignore = (Long) object;
                    int i = TrailDetailActivity.DEFAULT_INDEX;
                    activity.updateUi();
                    return unit;
                }
            case 1:
                {
                    RecordingState ignore = (RecordingState) object;
                    int i = TrailDetailActivity.DEFAULT_INDEX;
                    activity.updateUi();
                    return unit;
                }
            default:
                {
                    // show a pending error once, then clear it
                    String msg = (String) object;
                    if (msg != null) {
                        Toast.makeText(activity, msg, 0).show();
                        TrailRecordingFlows.errorFlow.setValue(null);
                    }
                    return unit;
                }
        }
    }

}

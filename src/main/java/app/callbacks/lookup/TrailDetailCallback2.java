package app.callbacks.lookup;

import android.widget.Toast;

import compass.flashlight.speedometer.tools.trail.TrailDetailActivity;

import tc.m_2;

/**
 * Collector shared by three sources of the trail detail screen; kind picks how each emitted value
 * is handled.
 */
public final class TrailDetailCallback2 implements ud.h_2 {
    public final int kind;
    public final TrailDetailActivity activity;

    public TrailDetailCallback2(TrailDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object b(Object object, xc.c_2 continuation) {
        int kind = this.kind;
        m_2 unit = m_2.a;
        TrailDetailActivity activity = this.activity;
        switch(kind) {
            // Kinds 0 and 1 ignore the value itself and only refresh the screen, so any tick or
            // state change redraws it.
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
                    // Clearing the error flow after showing it stops the same toast from
                    // reappearing when the collector starts again.
                    if (msg != null) {
                        Toast.makeText(activity, msg, 0).show();
                        TrailRecordingFlows.errorFlow.I(null);
                    }
                    return unit;
                }
        }
    }

}

// Stand-in for Google Play services activity recognition, which needs the Play services host app:
// the transitions one intent carries. putInto writes them into an intent (the way a test delivers
// a transition), and hasResult/extractResult read them back.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityTransitionResult {
    private static final String EXTRA_TYPES = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_TYPES";
    private static final String EXTRA_TRANSITIONS = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITIONS";
    private static final String EXTRA_TIMES = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_TIMES";

    private final List<ActivityTransitionEvent> transitionEvents;

    public ActivityTransitionResult(List<ActivityTransitionEvent> transitionEvents) {
        this.transitionEvents = transitionEvents;
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return transitionEvents;
    }

    /** Writes these events into the intent, so hasResult/extractResult find them there. */
    public Intent putInto(Intent intent) {
        int size = transitionEvents.size();
        int[] types = new int[size];
        int[] transitions = new int[size];
        long[] times = new long[size];
        for (int i = 0; i < size; i++) {
            ActivityTransitionEvent event = transitionEvents.get(i);
            types[i] = event.getActivityType();
            transitions[i] = event.getTransitionType();
            times[i] = event.getElapsedRealTimeNanos();
        }
        return intent.putExtra(EXTRA_TYPES, types).putExtra(EXTRA_TRANSITIONS, transitions).putExtra(EXTRA_TIMES, times);
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPES);
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        int[] types = intent.getIntArrayExtra(EXTRA_TYPES);
        int[] transitions = intent.getIntArrayExtra(EXTRA_TRANSITIONS);
        long[] times = intent.getLongArrayExtra(EXTRA_TIMES);
        List<ActivityTransitionEvent> events = new ArrayList<>();
        // Reads all three arrays by one index, so they must be the same length, as putInto writes
        // them.
        for (int i = 0; i < types.length; i++) {
            events.add(new ActivityTransitionEvent(types[i], transitions[i], times[i]));
        }
        return new ActivityTransitionResult(events);
    }
}

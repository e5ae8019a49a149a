// Stand-in for Google Play services activity recognition, which needs the Play services host app:
// the transitions an app registers for.
package com.google.android.gms.location;

import java.util.List;

public class ActivityTransitionRequest {
    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        this.transitions = transitions;
    }

    public List<ActivityTransition> getTransitions() {
        return transitions;
    }
}

// Stand-in for Google Play services activity recognition, which needs the Play services host app:
// the client it returns detects nothing; transitions reach the app only as intents built with
// ActivityTransitionResult.putInto (as a test does).
package com.google.android.gms.location;

import android.content.Context;

public final class ActivityRecognition {
    private ActivityRecognition() {}

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient();
    }
}

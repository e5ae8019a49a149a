// Stand-in for Firebase Analytics, which needs Google Play services and Google's servers. Events
// and user properties are only written to the log; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    FirebaseAnalytics() {}

    public void logEvent(String name, Bundle params) {
        // Logs names Firebase would reject.
        Log.d(TAG, "event " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "user property " + name + "=" + value);
    }
}

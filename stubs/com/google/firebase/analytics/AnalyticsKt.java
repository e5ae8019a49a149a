// Stand-in for firebase-analytics' Kotlin extension `Firebase.analytics` (AnalyticsKt), which
// needs Google Play services. It hands out the one stand-in FirebaseAnalytics.
package com.google.firebase.analytics;

import com.google.firebase.Firebase;

public final class AnalyticsKt {
    private static FirebaseAnalytics analytics;

    private AnalyticsKt() {}

    public static synchronized FirebaseAnalytics getAnalytics(Firebase firebase) {
        if (analytics == null) analytics = new FirebaseAnalytics();
        return analytics;
    }
}

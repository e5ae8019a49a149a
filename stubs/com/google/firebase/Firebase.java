// Stand-in for Firebase's Kotlin entry object com.google.firebase.Firebase (firebase-common), which
// needs Google Play services. Only the instance that `Firebase.analytics` hangs on.
package com.google.firebase;

public final class Firebase {
    public static final Firebase INSTANCE = new Firebase();

    private Firebase() {}
}

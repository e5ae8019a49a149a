// Stand-in for Google's User Messaging Platform (UMP) ConsentForm, which needs Google Play
// services. Only its dismissal callback, which the app passes to UserMessagingPlatform.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

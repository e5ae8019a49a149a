// Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store
// host app; see BillingClient. Only the members the app calls.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        Builder() {
        }

        /**
         * The token is dropped in this stub.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}

// Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store
// host app; see BillingClient. Only the members the app calls.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        Builder() {
        }

        /**
         * Ignored, so every type gets the same owned list.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}

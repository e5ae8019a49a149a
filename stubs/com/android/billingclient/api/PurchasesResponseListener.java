// Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store
// host app; see BillingClient. Only the members the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}

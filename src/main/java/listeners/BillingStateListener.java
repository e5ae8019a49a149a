package listeners;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.billing.BillingManager;

/**
 * Billing connection listeners; kind decides which one an instance is. Kind 13: once connected,
 * the product and the owned purchases are queried.
 */
public final class BillingStateListener implements BillingClientStateListener {
    public final int kind;

    public BillingStateListener(int kind) {
        this.kind = kind;
    }

    /**
     * kind is never read here; every instance behaves as kind 13.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // On any response other than OK nothing is queried, and this listener does not retry.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingManager.queryProducts();
            BillingManager.queryOwnedPurchases(null);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }
}

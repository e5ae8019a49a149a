package app.support;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.List;

import app.billing.BillingManager;

/**
 * Callbacks shared by several jobs; kind decides which one an instance is. Billing: kind 4 hears
 * purchase updates, kind 5 product details, kind 6 acknowledgements.
 */
public final class TaskDispatcher implements PurchasesUpdatedListener, ProductDetailsResponseListener,
        AcknowledgePurchaseResponseListener {
    /**
     * Only kinds 4, 5 and 6 use these methods; no method checks kind.
     */
    public final int kind;

    public TaskDispatcher(int kind) {
        this.kind = kind;
    }

    public static void throwIllegalArgumentMessage(String message) {
        // Always throws; it never returns normally.
        throw new IllegalArgumentException(message);
    }

    /** Kind 4: a finished purchase is picked up by querying the owned purchases again. */
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any other response code or a null list starts no query.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            BillingManager.queryOwnedPurchases(null);
        }
    }

    /** Kind 5: the first product found becomes the one offered for purchase. */
    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
        List<ProductDetails> details = productDetailsResult.getProductDetailsList();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()) {
            // Only the first product is kept. An empty or failed response leaves the earlier one
            // in place.
            BillingManager.purchaseSession = details.get(0);
        }
    }

    /** Kind 6: nothing follows an acknowledgement. */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}

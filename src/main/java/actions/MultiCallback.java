package actions;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import app.billing.BillingManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks shared by several jobs; kind decides which one an instance is and what target holds.
 * Kind 28 hears the owned purchases, its target being the caller's completion callback or null.
 * Kinds 2 and 3 hand a task's result (the last location of the manual-location screens) to their
 * target, a one-argument callback.
 */
public final class MultiCallback implements PurchasesResponseListener, com.google.android.gms.tasks.OnSuccessListener<Object> {
    public final int kind;

    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A purchase in the purchased state counts as owned and is acknowledged if it is not yet. On
     * the main thread the cached callback hears first and then the caller, with whether one is
     * owned.
     */
    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        boolean owned = false;
        // On an error code or a null list nothing counts as owned, yet both callbacks below still
        // run with false.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned = true;
                    if (!purchase.isAcknowledged()) {
                        // The loop keeps going after owned is set, so every purchased item that is
                        // still unacknowledged gets acknowledged.
                        BillingManager.acknowledgePurchase(purchase);
                    }
                }
            }
        }
        // This is a final copy because the runnable can only capture effectively final locals.
        final boolean restored = owned;
        final Function1<? super Boolean, ?> onComplete = (Function1<? super Boolean, ?>) target;
        // Posting to the main handler lets both callbacks touch views, whatever thread this
        // listener is called on.
        BillingManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cached callback is read when the runnable runs, not when the response
                // arrived.
                Function0<Unit> callback = BillingManager.cachedCallback;
                if (callback != null) {
                    callback.invoke();
                }
                if (onComplete != null) {
                    onComplete.invoke(restored);
                }
            }
        });
    }

    @Override
    public final void onSuccess(Object result) {
        ((Function1<Object, ?>) target).invoke(result);
    }
}

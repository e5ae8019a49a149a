/*
 * Keeps one process-wide Play Billing client in static fields and uses it to buy, query and
 * acknowledge in-app products. init must run first. Until it does, billingClient is null and no
 * call reaches the library, although queryOwnedPurchases still posts its callback.
 * launchPurchaseFlow needs both a ready client and purchaseSession. When either is missing it
 * starts connectBilling or queryProducts and returns without launching, so a purchase can take a
 * second call. The library delivers its results asynchronously to the TaskDispatcher,
 * BillingStateListener and MultiCallback instances passed in, and those handle them.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import actions.MultiCallback;
import app.support.TaskDispatcher;
import callbacks.PendingCallback;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import listeners.BillingStateListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class BillingManager {

    /**
     * Handler bound to the main looper. queryOwnedPurchases uses it to deliver the caller's
     * callback on the main thread when the client cannot be queried.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The purchases-updated listener given to the client when it is built, so purchase updates
     * from the library arrive here.
     */
    public static final TaskDispatcher purchaseListener = new TaskDispatcher(4);

    public static BillingClient billingClient;
    public static Context appContext;
    public static Function0<Unit> cachedCallback;

    /**
     * Product details for the flow. volatile makes a write from another thread visible to
     * launchPurchaseFlow. While it is null, a launch attempt runs queryProducts instead.
     */
    public static volatile ProductDetails purchaseSession;

    /** Builds the client for the application context, with the purchase listener, and connects. */
    public static void init(Context context) {
        // Only the application context is kept, so this static field never holds an activity
        // alive.
        appContext = context.getApplicationContext();
        billingClient = BillingClient.newBuilder(appContext)
                .setListener(purchaseListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        connectBilling();
    }

    public static void acknowledgePurchase(Purchase purchase) {
        // Each method works on one local snapshot of the static client, so its null check and its
        // later use see the same object.
        BillingClient client = billingClient;
        if (client == null) {
            return;
        }
        AcknowledgePurchaseParams.Builder acknowledgeParams = AcknowledgePurchaseParams.newBuilder();
        String token = purchase.getPurchaseToken();
        if (token == null) {
            // A null token goes to TaskDispatcher.throwIllegalArgumentMessage, and nothing is sent
            // to the library.
            TaskDispatcher.throwIllegalArgumentMessage("Purchase token must be set");
        } else {
            acknowledgeParams.setPurchaseToken(token);
            client.acknowledgePurchase(acknowledgeParams.build(), new TaskDispatcher(6));
        }

    }


    public static void connectBilling() {
        BillingClient client = billingClient;
        if (client != null) {
            // A ready client is left alone, so calling this while already connected starts no new
            // connection.
            if (!client.isReady()) {
                client.startConnection(new BillingStateListener(13));
            }
        }
    }

    public static void launchPurchaseFlow(Activity activity) {
        // Dereferences activity, so a null argument fails here with a NullPointerException.
        activity.getClass();
        BillingClient client = billingClient;
        ProductDetails productDetails = purchaseSession;
        // A finishing or destroyed activity cannot host the billing screen, so the call is
        // dropped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Without a ready client this call only starts a connection. The flow is not launched, and
        // the caller must try again once connected.
        if (client == null || !client.isReady()) {
            connectBilling();
            return;
        }
        // Without product details, a query is started and this call ends. The flow needs another
        // call after the details are available.
        if (productDetails == null) {
            queryProducts();
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        paramsBuilder.setProductDetails(productDetails);
        // The offer token is set only when the product has one-time offer details and a non-null
        // token; otherwise the params carry the product details alone.
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            productDetails.getOneTimePurchaseOfferDetails().getClass();
            String offerToken = productDetails.getOneTimePurchaseOfferDetails().getOfferToken();
            if (offerToken != null) {
                paramsBuilder.setOfferToken(offerToken);
            }
        }

        List singleParams = CollectionsKt.listOf(paramsBuilder.build());
        ArrayList paramsList = new ArrayList(singleParams);
        if (paramsList.isEmpty()) {
            TaskDispatcher.throwIllegalArgumentMessage("Details of the products must be provided.");
            return;
        }
        int size = paramsList.size();
        for (int i = 0; i < size; i++) {
            Object param = paramsList.get(i);
            if (param == null) {
                TaskDispatcher.throwIllegalArgumentMessage("ProductDetailsParams cannot be null.");
                return;
            }
        }
        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
        // neither an old purchase nor an external transaction id is given
        if ((TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) || TextUtils.isEmpty(null)) {
            flowParams.setProductDetailsParamsList(paramsList);
            client.launchBillingFlow(activity, flowParams.build());
            return;
        }
        TaskDispatcher.throwIllegalArgumentMessage("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
    }

    public static void queryProducts() {
        BillingClient client = billingClient;
        if (client == null) {
            return;
        }
        QueryProductDetailsParams.Builder queryBuilder = QueryProductDetailsParams.newBuilder();
        List products = CollectionsKt.listOf(QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build());
        if (products.isEmpty()) {
            TaskDispatcher.throwIllegalArgumentMessage("Product list cannot be empty.");
            return;
        }
        HashSet productTypes = new HashSet();
        Iterator it = products.iterator();
        while (it.hasNext()) {
            ((QueryProductDetailsParams.Product) it.next()).getClass();
            productTypes.add("inapp");
        }
        if (productTypes.size() > 1) {
            TaskDispatcher.throwIllegalArgumentMessage("All products should be of the same product type.");
            return;
        }
        queryBuilder.setProductList(products);
        // The query is asynchronous: this method returns at once, and the response goes to the
        // TaskDispatcher built with 5.
        client.queryProductDetailsAsync(queryBuilder.build(), new TaskDispatcher(5));
    }

    public static void queryOwnedPurchases(Function1<? super Boolean, ?> onComplete) {
        BillingClient client = billingClient;
        // With no client, or a client that is not ready, the method tries to connect and does not
        // query.
        if (client == null || !client.isReady()) {
            connectBilling();
            if (onComplete != null) {
                // The callback still runs, posted to the main thread through PendingCallback with
                // 2, so a caller waiting on it gets an answer even without a connection.
                mainHandler.post(new PendingCallback(2, onComplete));
            }
            return;
        }
        // onComplete may be null and is passed to MultiCallback with 28 unchanged.
        MultiCallback purchasesResponseListener = new MultiCallback(28, onComplete);
        // The library runs the owned-purchase query with a 30000 ms (30 s) timeout; when it cannot
        // submit it, the listener is answered with the unavailable result and an empty list.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), purchasesResponseListener);
    }

}

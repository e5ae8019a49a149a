package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.j0_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.gms.internal.play_billing.w_2;

import actions.MultiCallback;
import app.support.TaskDispatcher;
import billing.AcknowledgeParams;
import billing.BillingClient;
import billing.BillingResult;
import billing.BillingTask;
import billing.Product;
import billing.ProductDetails;
import billing.Purchase;
import billing.ServiceConnection2;
import callbacks.PendingCallback;
import core.TimeoutCallback;
import events.EventData;
import factories.DetailRowsFactory;
import functions.Function1;
import functions.ZeroArgFunction;
import listeners.BillingStateListener;
import params.ProductQueryBuilder;
import purchases.PurchasesResult;
import queries.ProductList;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Static holder for the single billing client and the product chosen for purchase; every entry
 * point reads the static field into a local first, so a concurrent reset cannot null it mid-call.
 */
public final class BillingManager {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final TaskDispatcher purchaseListener = new TaskDispatcher(4);

    public static BillingClient billingClient;
    public static Context appContext;
    public static ZeroArgFunction cachedCallback;

    /**
     * Volatile so a product-details result delivered on another thread is seen by
     * launchPurchaseFlow on the main thread.
     */
    public static volatile ProductDetails purchaseSession;


    /**
     * Does nothing when no client exists; the token falls back from "token" to "purchaseToken" in
     * the purchase JSON.
     */
    public static void acknowledgePurchase(Purchase purchase) {
        BillingClient client = billingClient;
        if (client == null) {
            return;
        }
        AcknowledgeParams acknowledgeParams = new AcknowledgeParams();
        JSONObject json = purchase.json;
        String token = json.optString("token", json.optString("purchaseToken"));
        if (token == null) {
            TaskDispatcher.throwIllegalArgumentMessage("Purchase token must be set");
        } else {
            acknowledgeParams.purchaseToken = token;
            client.acknowledge(acknowledgeParams, new TaskDispatcher(6));
        }

    }


    /**
     * Starts a connection only when the client exists and is not already ready, so repeated calls
     * do not open duplicate connections.
     */
    public static void connectBilling() {
        BillingClient client = billingClient;
        if (client != null) {
            if (!client.isReady()) {
                client.startConnection(new BillingStateListener(13));
            }
        }
    }

    /**
     * Each missing precondition triggers the step that supplies it and returns instead of waiting:
     * no ready client starts a connection, and no cached product starts a product query. The user
     * must tap again once these finish.
     */
    public static void launchPurchaseFlow(Activity activity) {
        activity.getClass();
        BillingClient client = billingClient;
        ProductDetails productDetails = purchaseSession;
        // A finishing or destroyed activity cannot host the billing UI, so the launch is dropped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (client == null || !client.isReady()) {
            connectBilling();
            return;
        }
        if (productDetails == null) {
            queryProducts();
            return;
        }
        PurchasesResult paramsBuilder = new PurchasesResult(2, false);
        paramsBuilder.productDetails = productDetails;
        // The offer token is copied only when offer details and their token are both present;
        // otherwise the params carry the product alone.
        if (productDetails.offerDetails() != null) {
            productDetails.offerDetails().getClass();
            String offerToken = productDetails.offerDetails().offerToken;
            if (offerToken != null) {
                paramsBuilder.offerToken = offerToken;
            }
        }

        // The list always holds exactly one entry, so the empty and null checks below guard only
        // against future changes to how it is built.
        List singleParams = DetailRowsFactory.listOf(new ServiceConnection2(paramsBuilder));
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
        j0_2 flowParams = new j0_2();
        // The flag is true only when the product JSON carries a non-empty packageName.
        flowParams.a = !((ServiceConnection2) paramsList.get(0)).productDetails.json.optString("packageName").isEmpty();
        // neither an old purchase nor an external transaction id is given
        if ((TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) || TextUtils.isEmpty(null)) {
            flowParams.b = new EventData(16);
            flowParams.v = new ArrayList();
            flowParams.t = s_2.o(paramsList);
            client.launchBillingFlow(activity, flowParams);
            return;
        }
        TaskDispatcher.throwIllegalArgumentMessage("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
    }

    /**
     * Queries a single product; every entry is added as type "inapp", so the set never exceeds one
     * type and the mixed-type check cannot fire here.
     */
    public static void queryProducts() {
        BillingClient client = billingClient;
        if (client == null) {
            return;
        }
        ProductQueryBuilder queryBuilder = new ProductQueryBuilder(16);
        List products = DetailRowsFactory.listOf(new Product());
        if (products.isEmpty()) {
            TaskDispatcher.throwIllegalArgumentMessage("Product list cannot be empty.");
            return;
        }
        HashSet productTypes = new HashSet();
        Iterator it = products.iterator();
        while (it.hasNext()) {
            ((Product) it.next()).getClass();
            productTypes.add("inapp");
        }
        if (productTypes.size() > 1) {
            TaskDispatcher.throwIllegalArgumentMessage("All products should be of the same product type.");
            return;
        }
        queryBuilder.productList = s_2.o(products);
        if (queryBuilder.productList == null) {
            TaskDispatcher.throwIllegalArgumentMessage("Product list must be set to a non empty list.");
        } else {
            client.queryProductDetails(new ProductList(queryBuilder), new TaskDispatcher(5));
        }
    }

    /**
     * When the client is unavailable, the callback is still posted on the main thread after
     * reconnecting is requested, so callers always hear back once.
     */
    public static void queryOwnedPurchases(Function1 onComplete) {
        BillingClient client = billingClient;
        if (client == null || !client.isReady()) {
            connectBilling();
            if (onComplete != null) {
                mainHandler.post(new PendingCallback(2, onComplete));
            }
            return;
        }
        MultiCallback purchasesResponseListener = new MultiCallback(28, onComplete);
        BillingTask billingTask = new BillingTask(client, purchasesResponseListener);
        // The owned-purchase query runs with a 30000 ms (30 s) timeout. A null return means it
        // could not be submitted, so the listener is answered directly with the unavailable result
        // and an empty purchase list.
        if (BillingClient.submitWithTimeout(billingTask, 30000L,
                new TimeoutCallback(client, 7, purchasesResponseListener), client.callbackHandler(), client.executor()) == null) {
            BillingResult result = client.unavailableResult();
            client.logResult(25, 9, result);

            p_2 listSentinel = s_2.b;
            purchasesResponseListener.applyPurchases(result, w_2.I);
        }
    }

}

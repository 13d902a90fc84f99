// Stand-in for Google Play Billing (com.android.billingclient:billing, 3.x shapes): the Play Store
// service is not here. The store answers unpaid: nothing is bought unless a test sets a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A connection to the store. What the account owns and what the store offers live here, shared by
 * all clients like the Play service; both are empty unless a test fills them. Answers arrive on
 * the main thread, as from the Play service. A purchase flow ends as cancelled by the user unless
 * a test has said that the user pays.
 */
public class BillingClient {

    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int SERVICE_DISCONNECTED = -1;
    static final int FEATURE_NOT_SUPPORTED = -2;

    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final List<SkuDetails> offeredProducts = new ArrayList<>();
    private static final List<BillingFlowParams> launchedFlows = new ArrayList<>();
    private static boolean userPays;
    private static boolean subscriptionUpdates = true;
    private static int nextToken;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests: the account's purchases, as if bought earlier in the store. */
    public static void setPurchases(List<Purchase> purchases) {
        ownedPurchases.clear();
        ownedPurchases.addAll(purchases);
    }

    /** For tests: a product the store offers. */
    public static void offer(SkuDetails skuDetails) {
        offeredProducts.add(skuDetails);
    }

    /**
     * For tests: whether the user pays in the purchase flows that follow. A paid flow ends with the
     * new subscription bought (replacing the old one in a change); otherwise it is cancelled.
     */
    public static void setUserPays(boolean pays) {
        userPays = pays;
    }

    /** For tests: whether the store can change one subscription into another (an old store cannot). */
    public static void setSubscriptionUpdatesSupported(boolean supported) {
        subscriptionUpdates = supported;
    }

    /** For tests: the purchase flows the store was asked to show, oldest first. */
    public static List<BillingFlowParams> getLaunchedFlows() {
        return new ArrayList<>(launchedFlows);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds here and never disconnects; the Play service can report an error
        // or drop the connection.
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (ready && "subscriptionsUpdate".equals(feature) && !subscriptionUpdates) {
            return new BillingResult(FEATURE_NOT_SUPPORTED);
        }
        return new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(SERVICE_DISCONNECTED), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(OK), new ArrayList<>(ownedPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        boolean connected = ready;
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : offeredProducts) {
            if (params.getSkusList().contains(details.getSku())
                    && (params.getSkuType() == null || params.getSkuType().equals(details.getType()))) {
                found.add(details);
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(
                new BillingResult(connected ? OK : SERVICE_DISCONNECTED), connected ? found : null));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (ready) {
            launchedFlows.add(params);
        }
        if (ready && userPays) {
            Purchase bought = buy(params);
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(bought)));
            return new BillingResult(OK);
        }
        BillingResult result = new BillingResult(ready ? USER_CANCELED : SERVICE_DISCONNECTED);
        mainHandler.post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }

    private static Purchase buy(BillingFlowParams params) {
        try {
            Purchase bought = new Purchase(new JSONObject().put("productId", params.getSku())
                    .put("purchaseToken", "token-" + (++nextToken)).put("purchaseState", 1).toString(), "");
            ownedPurchases.removeIf(p -> p.getSku().equals(params.getOldSku()));
            ownedPurchases.add(bought);
            return bought;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        boolean connected = ready;
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(
                new BillingResult(connected ? OK : SERVICE_DISCONNECTED)));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A missing listener is accepted here, and pending purchases need not be enabled; the
         * library's build() throws for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}

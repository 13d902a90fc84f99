/*
 * Wraps one Play Billing client for subscriptions. It connects on demand, keeps the last known
 * purchase list and a cache of product details, and launches purchase or subscription-change flows
 * from an Activity. Requests that need a connection go through runWhenConnected, which either runs
 * them at once or starts a connection and runs them after setup succeeds. Each asynchronous
 * request gives its callback object a mutable retry counter. On a lost service connection the
 * callback bumps the counter and reconnects, and a retry action then reissues the same request
 * with that count. Registered listeners hear of successful setups and successful acknowledgements.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.quanodor.vasya.VsApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class BillingManager implements PurchasesUpdatedListener {

    public static final Companion companion = new Companion(null);
    /**
     * Built on the first getInstance call by InstanceFactory. Kotlin lazy with no mode argument
     * synchronizes that first creation, so concurrent callers share one manager.
     */
    private static final kotlin.Lazy lazyInstance = kotlin.LazyKt.lazy(InstanceFactory.INSTANCE);
    /**
     * True only between a successful setup and a disconnect or endConnection. runWhenConnected and
     * notifyConnected check this flag, not the client's own isReady.
     */
    private boolean connected;
    /**
     * Notified in registration order. Duplicates are kept, and removeListener drops one occurrence
     * per call.
     */
    private final List<PurchaseListener> handlers = new ArrayList<>();
    /**
     * endConnection sets this to null when the client was ready, and ensureClient rebuilds it
     * before the next connection, so each user checks for null.
     */
    private BillingClient billingClient;
    /**
     * Last purchase list seen, from refreshPurchases or onPurchasesUpdated. It starts empty and is
     * never assigned null.
     */
    private List<? extends Purchase> purchases;
    /**
     * Maps a product id to its details. The query callbacks fill it, getSkuDetails and
     * getSkuDetailsList read it, and nothing here removes entries.
     */
    private HashMap<String, SkuDetails> skuDetailsCache;

    private BillingManager() {
        // Registers this object as the purchase listener, so purchase updates from the client
        // arrive at onPurchasesUpdated.
        BillingClient.Builder builder = BillingClient.newBuilder(VsApp.getAppContext());
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        purchases = CollectionsKt.emptyList();
        skuDetailsCache = new HashMap<>();
    }

    /**
     * Public entry used by InstanceFactory; the marker argument is ignored.
     */
    public BillingManager(DefaultConstructorMarker marker) {
        this();
    }

    // Only a lost service connection is retried, at most three times.
    private final boolean shouldRetry(BillingResult billingResult, int currentRetryCount) {
        // Response code -1 is the library's service-disconnected code. Counts 0, 1 and 2 pass and
        // 3 does not, so a request is retried at most three times after its first attempt, four
        // tries in all.
        return billingResult.getResponseCode() == -1 && currentRetryCount < 3;
    }

    private final void startSubscribeFlow(String productId, Activity activity, int retryCount) {
        // The count lives in an IntRef so the callback can increment it and its retry action can
        // read the new value. Each call wraps the passed count in a new IntRef.
        Ref.IntRef retries = new Ref.IntRef();
        retries.element = retryCount;
        BillingClient client = billingClient;
        if (client != null) {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(CollectionsKt.listOf(productId));
            // Only subscription products are queried. PurchaseFlowCallback gets the details and
            // launches the purchase flow with the first result.
            builder.setType("subs");
            client.querySkuDetailsAsync(builder.build(), new PurchaseFlowCallback(this, activity, retries, productId));
        }
    }

    private final void startChangeFlow(Activity activity, String oldProductId, String newProductId, int retryCount) {
        Ref.IntRef retries = new Ref.IntRef();
        retries.element = retryCount;
        BillingClient client = billingClient;
        if (client != null) {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            // Details are fetched for the new product only; ChangeFlowCallback finds the old
            // product's purchase token itself among the stored purchases.
            builder.setSkusList(CollectionsKt.listOf(newProductId));
            builder.setType("subs");
            client.querySkuDetailsAsync(builder.build(), new ChangeFlowCallback(this, oldProductId, activity, retries, newProductId));
        }
    }

    // Static accessors used by the callback and action classes.
    public static final void acknowledgeFromCallback(BillingManager manager, AcknowledgePurchaseParams params, Purchase purchase, int retryCount) {
        manager.acknowledgePurchase(params, purchase, retryCount);
    }

    public static final BillingClient billingClientOf(BillingManager manager) {
        return manager.billingClient;
    }

    public static final List handlersOf(BillingManager manager) {
        return manager.handlers;
    }

    public static final kotlin.Lazy getLazyInstance() {
        return lazyInstance;
    }

    public static final List purchasesOf(BillingManager manager) {
        return manager.purchases;
    }

    public static final HashMap skuDetailsCacheOf(BillingManager manager) {
        return manager.skuDetailsCache;
    }

    public static final void querySkuDetailsStatic(BillingManager manager, String sku, Function1 onLoaded, int retryCount) {
        manager.querySkuDetails(sku, onLoaded, retryCount);
    }

    public static final void querySkuDetailsListStatic(BillingManager manager, List productIds, Function1 onLoaded, int retryCount) {
        manager.querySkuDetailsList(productIds, onLoaded, retryCount);
    }

    public static final void retryConnection(BillingManager manager, Function0 retry) {
        manager.startConnection(retry);
    }

    public static final void setConnected(BillingManager manager, boolean value) {
        manager.connected = value;
    }

    public static final boolean canRetryBillingResult(BillingManager manager, BillingResult billingResult, int currentRetryCount) {
        return manager.shouldRetry(billingResult, currentRetryCount);
    }

    public static final void startSubscribeStatic(BillingManager manager, String productId, Activity activity, int retryCount) {
        manager.startSubscribeFlow(productId, activity, retryCount);
    }

    public static final void startChangeFlowStatic(BillingManager manager, Activity activity, String oldProductId, String newProductId, int retryCount) {
        manager.startChangeFlow(activity, oldProductId, newProductId, retryCount);
    }

    private final void acknowledgePurchase(AcknowledgePurchaseParams params, Purchase purchase, int retryCount) {
        Ref.IntRef retries = new Ref.IntRef();
        retries.element = retryCount;
        BillingClient client = billingClient;
        if (client != null) {
            // PurchaseAckCallback notifies listeners on success, or retries with this same params
            // object. With a null client nothing is sent.
            client.acknowledgePurchase(params, new PurchaseAckCallback(this, purchase, retries, params));
        }
    }

    private final void runWhenConnected(Function0<kotlin.Unit> action) {
        // Uses the connected flag, not isReady. When not connected, the action waits for setup and
        // is not run at all if setup returns any code other than OK.
        if (connected) {
            if (action != null) {
                action.invoke();
            }
        } else {
            startConnection(action);
        }
    }

    private final void querySkuDetails(String sku, Function1<? super SkuDetails, kotlin.Unit> onLoaded, int retryCount) {
        Ref.IntRef retries = new Ref.IntRef();
        retries.element = retryCount;
        BillingClient client = billingClient;
        if (client != null) {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(CollectionsKt.listOf(sku));
            builder.setType("subs");
            // SkuDetailsCallback stores the first result in the cache under this sku before
            // handing it to onLoaded.
            client.querySkuDetailsAsync(builder.build(), new SkuDetailsCallback(this, sku, onLoaded, retries));
        }
    }

    private final void querySkuDetailsList(List<String> skuList, Function1<? super List<? extends SkuDetails>, kotlin.Unit> onLoaded, int retryCount) {
        Ref.IntRef retries = new Ref.IntRef();
        retries.element = retryCount;
        BillingClient client = billingClient;
        if (client != null) {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            // All ids go into one query, and SkuListCallback expects every one of them in the
            // reply.
            builder.setSkusList(skuList);
            builder.setType("subs");
            client.querySkuDetailsAsync(builder.build(), new SkuListCallback(this, skuList, onLoaded, retries));
        }
    }

    private final void ensureClient() {
        // The client is null after endConnection; it is rebuilt here with the same settings as in
        // the constructor.
        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(VsApp.getAppContext());
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
        }
    }

    private final void startConnection(Function0<kotlin.Unit> onConnected) {
        ensureClient();
        BillingClient client = this.billingClient;
        if (client != null) {
            client.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Code 0 is OK. Order matters: the flag is set and purchases are refreshed
                    // before handlers and the pending action run, so they see the connected state
                    // and fresh purchases. Any other code leaves the flag as it was and drops the
                    // pending action.
                    if (billingResult.getResponseCode() == 0) {
                        BillingManager.setConnected(BillingManager.this, true);
                        BillingManager.this.refreshPurchases();
                        Iterator iterator = BillingManager.handlersOf(BillingManager.this).iterator();
                        while (iterator.hasNext()) {
                            ((PurchaseListener) iterator.next()).onConnected();
                        }
                        if (onConnected != null) {
                            onConnected.invoke();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only clears the flag, so the next runWhenConnected or notifyConnected call
                    // starts a new connection.
                    BillingManager.setConnected(BillingManager.this, false);
                }
            });
        }
    }

    public final boolean isSubscriptionUpdateSupported() {
        ensureClient();
        BillingClient client = billingClient;
        // ensureClient has just built the client if it was null, so this check passes.
        Intrinsics.checkNotNull(client);
        // Every code other than -2 is reported as supported, including error codes.
        BillingResult result = client.isFeatureSupported("subscriptionsUpdate");
        // -2 means the feature is not supported
        return result.getResponseCode() != -2;
    }

    public final List<String> getPurchasedSkus() {
        // Refreshes first, so the result reflects the client's current purchases when it is ready
        // and the last known list otherwise. Gives one sku per purchase, duplicates kept.
        refreshPurchases();
        List<? extends Purchase> purchaseList = purchases;
        // collectionSizeOrDefault returns the list's size here, used as the initial capacity.
        ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(purchaseList, 10));
        for (Purchase purchase : purchaseList) {
            list.add(purchase.getSku());
        }
        return list;
    }

    public final void refreshPurchases() {
        BillingClient client = billingClient;
        if (client != null) {
            // queryPurchases is only called on a ready client; when the client is not ready, the
            // previous list is kept.
            if (!client.isReady()) {
                client = null;
            }
            if (client != null) {
                // Synchronous query for subscription purchases; a null list in the result becomes
                // an empty list.
                Purchase.PurchasesResult result = client.queryPurchases("subs");
                List<Purchase> list = result.getPurchasesList();
                purchases = list == null ? CollectionsKt.emptyList() : list;
            }
        }
    }

    public final void endConnection() {
        BillingClient client = billingClient;
        // A client that is not ready is kept rather than set to null, but the connected flag is
        // cleared either way.
        if (client != null && client.isReady()) {
            BillingClient current = billingClient;
            if (current != null) {
                current.endConnection();
            }
            billingClient = null;
        }
        connected = false;
    }

    public final void removeListener(PurchaseListener handler) {
        handlers.remove(handler);
    }

    public final void subscribe(Activity activity, String productId) {
        // A null Activity makes this a no-op. SubscribeAction launches the actual flow once
        // connected.
        if (activity != null) {
            runWhenConnected(new SubscribeAction(activity, this, productId));
        }
    }

    public final void changeSubscription(Activity activity, String oldProductId, String newProductId) {
        if (activity != null) {
            // Same as subscribe: a null Activity does nothing, and ChangeSubscribeAction runs once
            // connected.
            runWhenConnected(new ChangeSubscribeAction(activity, this, oldProductId, newProductId));
        }
    }

    /**
     * With any code other than OK, neither acknowledgement nor the stored list is touched.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0) {
            if (list != null) {
                for (Purchase purchase : list) {
                    // acknowledge only purchased (state 1) purchases that are new
                    if (purchase.getPurchaseState() != 1 || purchases.contains(purchase)) {
                        continue;
                    }
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams params = builder.build();
                    // Each new acknowledgement starts at retry count 0. The contains check above
                    // uses Purchase.equals against the stored list, so a purchase already picked
                    // up by refreshPurchases is not acknowledged again here.
                    acknowledgePurchase(params, purchase, 0);
                }
            }
            // The stored list is replaced by this update's list, not merged, so purchases missing
            // from the update also drop out of isPurchased until the next refresh.
            purchases = list == null ? CollectionsKt.emptyList() : list;
        }
    }

    public final void addListener(PurchaseListener handler) {
        handlers.add(handler);
    }

    public final void getSkuDetails(String productId, Function1<? super SkuDetails, kotlin.Unit> callback) {
        // A cache hit calls back at once on this thread. On a miss the callback runs later from
        // SkuDetailsCallback, which also fills the cache.
        SkuDetails details = skuDetailsCache.get(productId);
        if (details != null) {
            callback.invoke(details);
        } else {
            querySkuDetails(productId, callback, 0);
        }
    }

    public final void getSkuDetailsList(List<String> productIds, Function1<? super List<? extends SkuDetails>, kotlin.Unit> callback) {
        HashMap<String, SkuDetails> cache = skuDetailsCache;
        // The cache answers only once it holds three entries.
        if (cache.size() == 3) {
            // Holds the callback's return value; when it is non-null the method returns. Ids
            // missing from the cache are simply left out. Example: with a, b and c cached, asking
            // for [a, d] delivers [a] and no query is made.
            kotlin.Unit result = null;
            if (callback != null) {
                List<SkuDetails> cached = new ArrayList<>();
                for (String id : productIds) {
                    SkuDetails details = skuDetailsCache.get(id);
                    if (details != null) {
                        cached.add(details);
                    }
                }
                result = callback.invoke(cached);
            }
            if (result != null) {
                return;
            }
        }
        // Reached when the cache does not hold exactly three entries, or when the callback is null
        // or returned null.
        querySkuDetailsList(productIds, callback, 0);
    }

    public final void notifyConnected() {
        // When already connected, handlers are told at once; otherwise startConnection tells them
        // after a successful setup.
        if (connected) {
            Iterator<PurchaseListener> iterator = handlers.iterator();
            while (iterator.hasNext()) {
                iterator.next().onConnected();
            }
            return;
        }
        startConnection(null);
    }

    public final boolean isReady() {
        BillingClient client = billingClient;
        // A null client, as after endConnection, counts as not ready.
        return client != null ? client.isReady() : false;
    }

    public final boolean isPurchased(String sub) {
        // Reads the stored list without refreshing and compares each purchase's single sku with
        // sub.
        for (Purchase purchase : purchases) {
            if (Intrinsics.areEqual(purchase.getSku(), sub)) {
                return true;
            }
        }
        return false;
    }

    /**
     * onPurchased receives a purchase's sku after its acknowledgement succeeds. onConnected fires
     * after each successful setup, or on notifyConnected while connected.
     */
    public interface PurchaseListener {
        void onPurchased(String sku);

        void onConnected();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call returns the one instance held by the lazy holder.
         */
        public final BillingManager getInstance() {
            kotlin.Lazy lazy = BillingManager.getLazyInstance();
            return (BillingManager) lazy.getValue();
        }
    }
}

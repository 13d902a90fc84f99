/*
 * Receives details for a single product, stores the first returned entry in the manager's cache
 * under the requested sku, and passes it to onLoaded. On a lost connection within the retry limit,
 * it reconnects and SkuDetailsRetryAction repeats the query.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;
import java.util.Map;

final class SkuDetailsCallback implements SkuDetailsResponseListener {
    final BillingManager manager;
    final String sku;
    final Function1 onLoaded;
    final Ref.IntRef retryCount;

    SkuDetailsCallback(BillingManager manager, String sku, Function1 onLoaded, Ref.IntRef retryCount) {
        this.manager = manager;
        this.sku = sku;
        this.onLoaded = onLoaded;
        this.retryCount = retryCount;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        if (billingResult.getResponseCode() == 0 && list != null && !list.isEmpty()) {
            Map map = BillingManager.skuDetailsCacheOf(manager);
            String key = sku;
            Object first = list.get(0);
            // The entry is cached under the requested id, not the returned entry's own sku, so
            // later getSkuDetails calls for this id hit the cache.
            map.put(key, first);
            Function1 callback = onLoaded;
            Object details = list.get(0);
            callback.invoke(details);
        } else if (BillingManager.canRetryBillingResult(manager, billingResult, retryCount.element)) {
            retryCount.element++;
            BillingManager.retryConnection(manager, new SkuDetailsRetryAction(this));
        }
    }
}

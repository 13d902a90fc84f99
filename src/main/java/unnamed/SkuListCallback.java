/*
 * Receives details for a list of products and caches the matching entry for each requested id. It
 * then gives onLoaded the cached details in the order of the requested ids. On a lost connection
 * within the retry limit, it reconnects and SkuListRetryAction repeats the query.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

final class SkuListCallback implements SkuDetailsResponseListener {
    final BillingManager manager;
    final List productIds;
    final Function1 onLoaded;
    final Ref.IntRef retryCount;

    SkuListCallback(BillingManager manager, List productIds, Function1 onLoaded, Ref.IntRef retryCount) {
        this.manager = manager;
        this.productIds = productIds;
        this.onLoaded = onLoaded;
        this.retryCount = retryCount;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        if (billingResult.getResponseCode() == 0 && list != null && !list.isEmpty()) {
            // Each requested id must appear in the reply. The first id with no matching sku throws
            // NoSuchElementException, onLoaded is then not called, and any ids before it are
            // already cached.
            nextProduct:
            for (String productId : (List<String>) productIds) {
                Map map = BillingManager.skuDetailsCacheOf(manager);
                for (Object item : list) {
                    SkuDetails details = (SkuDetails) item;
                    if (Intrinsics.areEqual(details.getSku(), productId)) {
                        map.put(productId, item);
                        continue nextProduct;
                    }
                }
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            // Built from the cache, not the reply, so the list follows the order of productIds;
            // for example, ids [b, a] with a reply of [a, b] gives [b, a].
            Function1 callback = onLoaded;
            if (callback != null) {
                Iterable ids = productIds;
                Collection collection = new ArrayList<>();
                for (String id : (Iterable<String>) ids) {
                    SkuDetails details = (SkuDetails) BillingManager.skuDetailsCacheOf(manager).get(id);
                    if (details != null) {
                        collection.add(details);
                    }
                }
                callback.invoke(collection);
            }
        } else if (BillingManager.canRetryBillingResult(manager, billingResult, retryCount.element)) {
            retryCount.element++;
            BillingManager.retryConnection(manager, new SkuListRetryAction(this));
        }
    }
}

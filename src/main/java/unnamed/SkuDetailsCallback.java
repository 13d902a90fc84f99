package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;
import java.util.Map;

final class SkuDetailsCallback implements SkuDetailsResponseListener {
    final BillingManager manager;
    final String sku;
    final Func1 onLoaded;
    final IntHolder retryCount;

    SkuDetailsCallback(BillingManager manager, String sku, Func1 onLoaded, IntHolder retryCount) {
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
            map.put(key, first);
            Func1 callback = onLoaded;
            Object details = list.get(0);
            callback.invoke(details);
        } else if (BillingManager.canRetryBillingResult(manager, billingResult, retryCount.value)) {
            retryCount.value++;
            BillingManager.retryConnection(manager, new SkuDetailsRetryAction(this));
        }
    }
}

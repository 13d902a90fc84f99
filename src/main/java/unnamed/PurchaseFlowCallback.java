/*
 * Receives product details for a new subscription and launches the billing flow for the first
 * returned product from the stored Activity. The purchase result does not come back here; it goes
 * to the manager's onPurchasesUpdated.
 */
package unnamed;

import kotlin.jvm.internal.Ref;
import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

final class PurchaseFlowCallback implements SkuDetailsResponseListener {
    final BillingManager manager;
    final Activity activity;
    final Ref.IntRef retryCount;
    final String productId;

    PurchaseFlowCallback(BillingManager manager, Activity activity, Ref.IntRef retryCount, String productId) {
        this.manager = manager;
        this.activity = activity;
        this.retryCount = retryCount;
        this.productId = productId;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // An OK reply with a null or empty list falls to the retry check, which only accepts code
        // -1, so nothing happens.
        if (billingResult.getResponseCode() == 0 && list != null && !list.isEmpty()) {
            BillingClient client = BillingManager.billingClientOf(manager);
            if (client != null) {
                Activity target = activity;
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(list.get(0));
                client.launchBillingFlow(target, builder.build());
            }
        } else if (BillingManager.canRetryBillingResult(manager, billingResult, retryCount.element)) {
            // The counter is bumped before reconnecting so PurchaseFlowRetryAction passes the new
            // count; for example, 0 becomes 1 on the first retry.
            retryCount.element++;
            BillingManager.retryConnection(manager, new PurchaseFlowRetryAction(this));
        }
    }
}

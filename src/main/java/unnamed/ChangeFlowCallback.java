/*
 * Handles the product-details reply for a subscription change. It looks up the old product's
 * purchase token among the manager's stored purchases and launches a replacement billing flow for
 * the new product from the stored Activity. If the reply failed because the connection was lost,
 * ChangeFlowRetryAction retries it with the shared counter.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Iterator;
import java.util.List;

final class ChangeFlowCallback implements SkuDetailsResponseListener {
    final BillingManager manager;
    final String oldProductId;
    final Activity activity;
    /**
     * Shared with ChangeFlowRetryAction, which reads the value this callback increments.
     */
    final Ref.IntRef retryCount;
    final String newProductId;

    ChangeFlowCallback(BillingManager manager, String oldProductId, Activity activity, Ref.IntRef retryCount, String newProductId) {
        this.manager = manager;
        this.oldProductId = oldProductId;
        this.activity = activity;
        this.retryCount = retryCount;
        this.newProductId = newProductId;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        if (billingResult.getResponseCode() == 0 && list != null && !list.isEmpty()) {
            // find the purchase of the subscription being replaced
            Iterator iterator = BillingManager.purchasesOf(manager).iterator();
            // Linear search in which the first match wins; found ends as null when no stored
            // purchase has the old sku.
            Object found;
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
            } while (!Intrinsics.areEqual(((Purchase) found).getSku(), oldProductId));
            Purchase purchase = (Purchase) found;
            // With no matching purchase or no token, the change is neither launched nor retried.
            if (purchase != null) {
                String token = purchase.getPurchaseToken();
                if (token != null) {
                    BillingClient client = BillingManager.billingClientOf(manager);
                    if (client != null) {
                        Activity target = activity;
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        builder.setOldSku(oldProductId, token);
                        // Only the first returned detail is used, since the query asked for the
                        // new product alone.
                        builder.setSkuDetails(list.get(0));
                        client.launchBillingFlow(target, builder.build());
                    }
                    return;
                }
            }
            return;
        }
        // Also reached for an OK code with a null or empty list; shouldRetry returns false there,
        // so nothing more happens.
        if (BillingManager.canRetryBillingResult(manager, billingResult, retryCount.element)) {
            retryCount.element++;
            BillingManager.retryConnection(manager, new ChangeFlowRetryAction(this));
        }
    }
}

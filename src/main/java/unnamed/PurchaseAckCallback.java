/*
 * Receives the result of acknowledging one purchase. On success each registered listener gets the
 * purchase's sku through onPurchased. On a lost connection within the retry limit, it increments
 * the shared counter and reconnects, and AckRetryAction then sends the same acknowledgement again.
 */
package unnamed;

import kotlin.jvm.internal.Ref;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

final class PurchaseAckCallback implements AcknowledgePurchaseResponseListener {
    final BillingManager manager;
    final Purchase purchase;
    final Ref.IntRef retryCount;
    final AcknowledgePurchaseParams params;

    PurchaseAckCallback(BillingManager manager, Purchase purchase, Ref.IntRef retryCount, AcknowledgePurchaseParams params) {
        this.manager = manager;
        this.purchase = purchase;
        this.retryCount = retryCount;
        this.params = params;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            // Handlers are read when the response arrives, so listeners added after the request
            // still hear about it.
            for (BillingManager.PurchaseListener listener : (List<BillingManager.PurchaseListener>) BillingManager.handlersOf(manager)) {
                String sku = purchase.getSku();
                listener.onPurchased(sku);
            }
        } else if (BillingManager.canRetryBillingResult(manager, billingResult, retryCount.element)) {
            retryCount.element++;
            BillingManager.retryConnection(manager, new AckRetryAction(this));
        }
    }
}

/*
 * Restarts a subscription purchase after reconnecting by querying product details again with the
 * same activity and product id and the incremented retry count.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PurchaseFlowRetryAction extends Lambda<kotlin.Unit> implements Function0<kotlin.Unit> {
    final PurchaseFlowCallback callback;

    PurchaseFlowRetryAction(PurchaseFlowCallback callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public kotlin.Unit invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        PurchaseFlowCallback flow = callback;
        BillingManager.startSubscribeStatic(flow.manager, flow.productId, flow.activity, flow.retryCount.element);
    }
}

/*
 * Reissues a subscription change after reconnecting. It rebuilds the details query from the
 * callback's activity and product ids, using the retry count the callback already incremented.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ChangeFlowRetryAction extends Lambda<kotlin.Unit> implements Function0<kotlin.Unit> {
    final ChangeFlowCallback callback;

    ChangeFlowRetryAction(ChangeFlowCallback callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public kotlin.Unit invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        ChangeFlowCallback flow = callback;
        BillingManager.startChangeFlowStatic(flow.manager, flow.activity, flow.oldProductId, flow.newProductId, flow.retryCount.element);
    }
}

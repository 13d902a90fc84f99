/*
 * Repeats a single-product details query after reconnecting, with the same sku and onLoaded
 * callback and the retry count the failed callback incremented.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SkuDetailsRetryAction extends Lambda<kotlin.Unit> implements Function0<kotlin.Unit> {
    final SkuDetailsCallback callback;

    SkuDetailsRetryAction(SkuDetailsCallback callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public kotlin.Unit invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        SkuDetailsCallback query = callback;
        BillingManager.querySkuDetailsStatic(query.manager, query.sku, query.onLoaded, query.retryCount.element);
    }
}

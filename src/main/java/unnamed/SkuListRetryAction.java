/*
 * Repeats a multi-product details query after reconnecting, with the same id list and onLoaded
 * callback and the retry count the failed callback incremented.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SkuListRetryAction extends Lambda<kotlin.Unit> implements Function0<kotlin.Unit> {
    final SkuListCallback callback;

    SkuListRetryAction(SkuListCallback callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public kotlin.Unit invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        SkuListCallback query = callback;
        BillingManager.querySkuDetailsListStatic(query.manager, query.productIds, query.onLoaded, query.retryCount.element);
    }
}

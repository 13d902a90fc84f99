/*
 * Deferred start of a subscription purchase, made by subscribe and run once the manager is
 * connected. It starts the details query at retry count 0 for the given product and activity.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.app.Activity;

final class SubscribeAction extends Lambda<kotlin.Unit> implements Function0<kotlin.Unit> {
    final Activity activity;
    final BillingManager manager;
    final String productId;

    SubscribeAction(Activity activity, BillingManager manager, String productId) {
        super(0);
        this.activity = activity;
        this.manager = manager;
        this.productId = productId;
    }

    @Override
    public kotlin.Unit invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        BillingManager.startSubscribeStatic(manager, productId, activity, 0);
    }
}

/*
 * Deferred start of a subscription change, made by changeSubscription and run once the manager is
 * connected. It starts the details query at retry count 0, so each new change gets the full retry
 * allowance.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.app.Activity;

final class ChangeSubscribeAction extends Lambda<kotlin.Unit> implements Function0<kotlin.Unit> {
    final Activity activity;
    final BillingManager manager;
    final String oldProductId;
    final String newProductId;

    ChangeSubscribeAction(Activity activity, BillingManager manager, String oldProductId, String newProductId) {
        super(0);
        this.activity = activity;
        this.manager = manager;
        this.oldProductId = oldProductId;
        this.newProductId = newProductId;
    }

    @Override
    public kotlin.Unit invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        BillingManager.startChangeFlowStatic(manager, activity, oldProductId, newProductId, 0);
    }
}

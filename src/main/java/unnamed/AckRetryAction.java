/*
 * Retry step for a purchase acknowledgement: once the billing connection is back, it sends the
 * same acknowledgement again through the manager, passing the retry count its callback already
 * increased.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AckRetryAction extends Lambda<kotlin.Unit> implements Function0<kotlin.Unit> {
    final PurchaseAckCallback callback;

    AckRetryAction(PurchaseAckCallback callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public kotlin.Unit invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    public final void run() {
        PurchaseAckCallback ack = callback;
        BillingManager.acknowledgeFromCallback(ack.manager, ack.params, ack.purchase, ack.retryCount.element);
    }
}

package unnamed;

final class AckRetryAction extends LambdaBase implements Func0<kotlin.Unit> {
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
        BillingManager.acknowledgeFromCallback(ack.manager, ack.params, ack.purchase, ack.retryCount.value);
    }
}

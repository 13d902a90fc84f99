package unnamed;

final class PurchaseFlowRetryAction extends LambdaBase implements Func0<kotlin.Unit> {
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
        BillingManager.startSubscribeStatic(flow.manager, flow.productId, flow.activity, flow.retryCount.value);
    }
}

package unnamed;

final class ChangeFlowRetryAction extends LambdaBase implements Func0<kotlin.Unit> {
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
        BillingManager.startChangeFlowStatic(flow.manager, flow.activity, flow.oldProductId, flow.newProductId, flow.retryCount.value);
    }
}

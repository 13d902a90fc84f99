package unnamed;

final class SkuListRetryAction extends LambdaBase implements Func0<kotlin.Unit> {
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
        BillingManager.querySkuDetailsListStatic(query.manager, query.productIds, query.onLoaded, query.retryCount.value);
    }
}

package unnamed;

final class InstanceFactory extends LambdaBase implements Func0<BillingManager> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public final BillingManager invoke() {
        return new BillingManager(null);
    }
}

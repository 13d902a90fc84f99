/*
 * Factory that the manager's lazy holder calls once to create the single BillingManager; the null
 * marker only selects the public constructor.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceFactory extends Lambda<BillingManager> implements Function0<BillingManager> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public final BillingManager invoke() {
        return new BillingManager(null);
    }
}

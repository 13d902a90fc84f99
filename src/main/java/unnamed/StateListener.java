package unnamed;

/**
 * The subscription screen's presenter; its view is the screen as a BillingReadyListener.
 */
public class StateListener extends TaskBase<BillingReadyListener> {
}

package unnamed;

/**
 * How the subscription screen offers the held subscription: a manage button, a cancel button
 * with the notice that it ends, or nothing.
 */
public enum ManageState {
    SHOW,
    SHOW_DISABLED,
    HIDE
}
